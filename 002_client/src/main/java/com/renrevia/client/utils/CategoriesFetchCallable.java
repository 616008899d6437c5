/*
 * Runs a prepared query, looks up each returned record ID in the category tag cache, and folds the
 * rows into a list of parent-child trees. Rows must arrive with each tree's root first and its
 * descendants after it, before the next tree starts, because any row from a different tree closes
 * the current one. setStmt must be called before call. Only the result set is closed here, not the
 * statement.
 */
package com.renrevia.client.utils;

import com.renrevia.model.utilities.cache.ParentChildTagVO;
import com.renrevia.model.utilities.cache.TagCache;
import com.renrevia.model.utilities.cache.TagVO;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.apache.log4j.Logger;

public class CategoriesFetchCallable implements Callable<List<ParentChildTagVO>>{
	public static Logger logger = Logger.getLogger(CategoriesFetchCallable.class);
	/**
	 * Null until setStmt runs, so calling call first throws a NullPointerException at
	 * executeQuery.
	 */
	private PreparedStatement stmt = null;
	
	public PreparedStatement getStmt() {
		return stmt;
	}
	public void setStmt(PreparedStatement stmt) {
		this.stmt = stmt;
	}

	@Override
	public List<ParentChildTagVO> call() throws Exception {
		List<ParentChildTagVO> categoriesResult = new ArrayList<ParentChildTagVO>();
		ResultSet rs = stmt.executeQuery();
		ParentChildTagVO root = null;				
		while(rs.next()) {
			List<String> categoryRecordIds = new ArrayList<String>();
			categoryRecordIds.add(rs.getString("RECORDID"));					
			List<TagVO> cachedCategories = TagCache.getCategoryInstance().findByRecordIDs(categoryRecordIds);
			// A row whose record ID is not in the cache is skipped, and only the first cached
			// match is used.
			if(cachedCategories != null && cachedCategories.size()>0) {
				ParentChildTagVO current = new ParentChildTagVO(cachedCategories.get(0));
				if(root == null) root = current;
				else if(root.isDifferentTree(current)) {
					categoriesResult.add(root);
					root = current;
				}
				else if(root.isDirectParent(current)) {
					root.addChildren(current);
				} else {
					// A deeper descendant hangs under the lowest existing node that is its parent.
					ParentChildTagVO availableGrandParent = availableGrandParentTag(root, current);
					availableGrandParent.addChildren(current);
				}
			}
		}
		// The loop stores a tree only when the next one starts, so the last tree is added here.
		if(root != null) categoriesResult.add(root);
		try {
			rs.close();
		} catch (SQLException e) {
			logger.error(e, e);
		}
		return categoriesResult;
	}
	
	// Walks down from root to the deepest child that is a parent of current.
	private ParentChildTagVO availableGrandParentTag(ParentChildTagVO root, ParentChildTagVO current) {
		ParentChildTagVO availabelGrandparentObject = root;
		if(root!=null && current!=null) {
			// If no child is a parent of current, root itself is returned and current attaches
			// directly to root.
			for(ParentChildTagVO node : root.getChildren()) {
				if(node.isParent(current)) {
					availabelGrandparentObject = node;
					if(availabelGrandparentObject.isDirectParent(current)) {
						break;
					} else {
						availabelGrandparentObject = availableGrandParentTag(availabelGrandparentObject, current);
						break;
					}
				}
			}
		}
		return availabelGrandparentObject;
	}
}
