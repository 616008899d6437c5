/*
 * Clears a session's cached category data when the servlet container destroys that session; the
 * create callback does nothing.
 */
package com.renrevia.client.listeners;

import com.renrevia.client.beans.ClientCacheLoader;
import com.renrevia.client.tags.ContentCategoryDataTag;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

/**
 * 
 *         When session destroyed, cacheloader content will be destroyed.
 * 
 */
public class SessionCacheRemoverListener implements HttpSessionListener {

	@Override
	public void sessionCreated(HttpSessionEvent event) {

	}

	@Override
	public void sessionDestroyed(HttpSessionEvent event) {
		HttpSession session = event.getSession();
		// The cache entry is addressed by the tag's simple class name, the value 0 and the id of
		// the session being destroyed.
		ClientCacheLoader.instance().remove(
				ContentCategoryDataTag.class.getSimpleName(), 0, session.getId());
	}

}
