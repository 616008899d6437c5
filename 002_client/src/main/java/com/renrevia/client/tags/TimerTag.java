package com.renrevia.client.tags;

import com.renrevia.client.beans.Stopwatch;

import javax.servlet.jsp.JspException;

// Timer Tag - this tag is used to get an instantaneous idea of the time it takes to
//execute a block of code.

 //recording the time taken to execute the enclosed block in the tag statistics

public class TimerTag extends BaseTag {
	
    /**
     * The default id is "Timer" plus creation time in milliseconds. endTagHandler clears it, so a
     * reused instance has a null id until setId is called.
     */
    private String id = "Timer" + System.currentTimeMillis();    
	private Stopwatch watch;

	////////////////////////////////////////////////////////////////////////////////
	//start timing the enclosed block
	@Override
	protected int startTagHandler() throws JspException 
	{
		int result = EVAL_BODY_INCLUDE;
		// A new Stopwatch is created on every start. EVAL_BODY_INCLUDE writes the body straight
		// through and times it.
		watch = new Stopwatch();
		
		return result;		
	}

	///////////////////////////////////////////////////////////////////////////////
	//stop timing and record the elapsed time
	protected int endTagHandler() throws JspException 
	{
        // The watch exists only after startTagHandler. If that did not run, this throws
        // NullPointerException.
        watch.stop();
		tagStat.addTagData("Code block execution time (ms)",watch.elapsedTime());
		
		//null out what needed to be null
		watch	= null;
		id		= null;
		return (EVAL_PAGE);
	}

    public String getId() 
	{
        return (this.id);
    }

    public void setId(String id) 
	{
        this.id = id;
    }

	/////////////////////////////////////////////////////////////////////////////////
	//just summarize the attributes in the tag if they are passed in
    public String toString() 
	{
        StringBuffer sb = new StringBuffer("timer:");
        sb.append("id=" + this.id);
        return (sb.toString());
    }
}
