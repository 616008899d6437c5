package com.renrevia.client.tags;

import com.renrevia.model.AbstractEO;
import com.renrevia.model.EOFactory;
import com.renrevia.model.UserInformation;
import com.renrevia.model.UserKeyValues;
import com.webobjects.eocontrol.EOAndQualifier;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;

import javax.servlet.jsp.JspException;

import org.json.JSONObject;

//------------------------------------------------------------------------------
/**
 * Sets on a user, the provided value corresponding to the provided key.  If
 * no key value pair exists in the database, the a record will be created,
 * otherwise, the existing key's value will be changed.
 */
//------------------------------------------------------------------------------
public class SetUserKeyValueTag extends BaseTag
{
	/**
	 * Holds the key of the key/value pair, not a page variable name.
	 */
	private String id = null;
	private String value = null;
	private String recordid = null;
	private String login = null;
	private String type = null;
	
	public static final String SUCCESS = "[success]";
	
	public String getLogin()
	{
		return login;
	}
	
	public void setLogin(String loginid)
	{
		this.login = loginid;
	}
	
	public String getRecordid()
	{
		return recordid;
	}
	
	public void setRecordid(String userid)
	{
		this.recordid = userid;
	}
	
	public String getType()
	{
		return type;
	}
	
	public void setType(String type)
	{
		this.type = type;
	}
	
	public String getId()
	{
		return id;
	}
	
	public void setId(String key)
	{
		this.id = key;
	}
	
	public String getValue()
	{
		return value;
	}
	
	public void setValue(String description)
	{
		this.value = description;
	}



	@Override
    protected int startTagHandler() throws JspException
	{
		EOEditingContext ec = EOFactory.actionEditingContext();

		//	make sure we have a key
		if (id == null || id.length() <= 0 || super.getSite() == null)
		{
			throw new JspException("you must supply a key!");
		}

		//	lock while we work !!
		EOFactory.lock(ec);

		try
		{

			// fetch the user information db:
			// if userID or logon has been supplied, fetch the userinformation from db
			// otherwise user the current user


			UserInformation user = null ;
			// The user is picked by record id first, then login, then the current user. If none is
			// found, nothing is changed and no error is raised.
			if (recordid != null && recordid.length() > 0)
				user = super.getUserForId(recordid);
			else if (login != null && login.length() > 0 )
				user = super.getUserForLogin(getLogin());
			else
				user = super.getUser();

			if (user!=null)
			{
				// find the relevant setting (by record id) .. and delete it
				if ("delete".equals(type))
				{

					// In delete mode, value holds the record id of the row to delete, not a value.
					UserKeyValues target = fetchTarget(ec, user, value );


					if (target != null)
					{
						ec.deleteObject(target);
						ec.saveChanges();
						// The JSON is built from the deleted object's fields, after the save.
						String jsonStr = toJSON(target);
						pageContext.setAttribute("jsonResult", jsonStr);
					}

				}

				// Find the relevant setting .. or create a new one and link this to the User
				else
				{
					// Looked up by key for this user; if several match, the first is updated.
					UserKeyValues target = fetchTarget(ec, user, id );

					if (target == null) // no previous record, we need to create one.
					{
						target = new UserKeyValues();
						target.setKeyID(id);
						target.setUserID(user.guid());
						ec.insertObject(target);
					}

					// finally, we need to set the correct value, regardless of whether it was newly created or
					// fetched from the db
					// In insert mode, expose the saved value as JSON

					target.setValue(value);

					ec.saveChanges();

					// jsonResult is only set in insert and delete modes, and only in page scope.
					if ("insert".equals(type)){
						String jsonStr = toJSON(target);
						pageContext.setAttribute("jsonResult", jsonStr);
					}

				}


			}
		}

		catch (Throwable e)
		{
			// Unsaved changes are discarded before rethrowing, so a failed save leaves nothing
			// pending in the context.
			ec.revert();
			throw new JspException(e);
		}
		finally
		{
			EOFactory.unlock(ec);
		}

		return SKIP_BODY;
	}

	private UserKeyValues fetchTarget(EOEditingContext ec, UserInformation user, String key){
		NSArray _keyValuesPair = null;
		NSMutableArray args = new NSMutableArray();
		UserKeyValues result = null;
		try{
			args.addObject(AbstractEO.equalsQualifier(UserKeyValues.userIDKey(),
					user.guid()));
			// Delete mode matches the record id, every other mode matches the key.
			if("delete".equals(type))
			{	
				args.addObject(AbstractEO.equalsQualifier(UserKeyValues.recordIDNonClassKey(),
						key));
			}
			else
			{
				args.addObject(AbstractEO.equalsQualifier(UserKeyValues.keyIDKey(),
						key));
			}
			EOAndQualifier qualifierToUse = new EOAndQualifier(args);
			_keyValuesPair = AbstractEO.fetchWithQualifier(ec, 
					UserKeyValues.eoEntityName(), 
					qualifierToUse);
			
			if (_keyValuesPair!=null && _keyValuesPair.count()>0)
				result = (UserKeyValues) _keyValuesPair.objectAtIndex(0);
			
		} catch(Exception e){
			// A failed fetch returns null; outside delete mode this leads to a new record being
			// inserted.
			logger.error(e, e);
		}
		return result;
	}

	/** to String method, will convert the bean into a JSON String structure**/
	public String toJSON(UserKeyValues target){
		String result=null;
		try {
			JSONObject jsonObject = new JSONObject();
			fillJsonObject(target, jsonObject);
			result = jsonObject.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		} 
		return result;
	}


	protected void fillJsonObject(UserKeyValues values, JSONObject jsonObject) throws Exception
	{
		jsonObject.put("guid", values.guid());
		jsonObject.put("keyID", values.keyID());
		jsonObject.put("userID", values.userID());
		jsonObject.put("value", values.value());
		jsonObject.put("status", SUCCESS);
	}

	@Override
    protected int endTagHandler() throws JspException
    {
		// Only the key and value are cleared; recordid, login and type keep their values.
		id = null;
		value = null;
		return EVAL_PAGE;
    }
}
