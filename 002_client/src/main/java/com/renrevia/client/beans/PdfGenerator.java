package com.renrevia.client.beans;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * This class provides functionality for converting an HTML file to a PDF file.<br>
 * The conversion is done via the CMDLINE process called HTMLDOC.
 */
public class PdfGenerator {

	public static Logger logger = Logger.getLogger(PdfGenerator.class);
	
	/**
	 * Converts the HTML file, located at the provided <code>htmlFile</code> path, to the PDF file
	 * located at the provided <code>pdfFile</code> file path.
	 * 
	 * @param	htmlFile		The file path of the original HTML file
	 * @param	pdfFile			The file path of the converted PDF file
	 * @param	fontSize		The HTMLdoc font size
	 * @param	typeface		The HTMLdoc typeface
	 * @return	the exit value of the HTMLDOC process, or -1 if it did not run
	 * @throws Exception
	 */
	public static int topdf(String htmlFile, String pdfFile, String fontSize, String typeface) throws Exception  {
		java.lang.Process process = null;
		int success = -1;
		try {
			List<String> fontsize = new ArrayList<String>();
			List<String> font = new ArrayList<String>();
			// A blank, non-numeric or non-positive size leaves --fontsize out, and a bad value is
			// only logged. The value is parsed untrimmed, so " 12" is rejected.
			if ( (fontSize != null) && (! fontSize.trim().equals("")) ) {
				boolean isNumber = false;
				try {
					int fontInt = (Integer.valueOf(fontSize)).intValue();
					if ( fontInt > 0 ) {
						isNumber = true;
					}
				}
				catch(Exception e) {
					isNumber = false;
				}
				if (isNumber) {
					fontsize.add("--fontsize");
					fontsize.add(fontSize);
				}
				else {
					logger.error("Attempt to assign fontsize to a non number value. The font size attribute should be a valid number. Value used: "+fontSize);
				}
			} 
			else {
				fontsize.clear();
			}
			// One typeface is applied to text, body and header/footer alike.
			if ( (typeface != null) && (! typeface.equals("")) ) {
				font.add("--textfont");
				font.add(typeface);
				font.add("--bodyfont");
				font.add(typeface);
				font.add("--headfootfont");
				font.add(typeface);
			}
			// The arguments go to exec as an array with no shell, so a path containing spaces
			// stays a single argument.
			List<String> command = new ArrayList<String>();
			command.add("htmldoc");
			command.add("--quiet");
			command.add("--jpeg");
			command.add("--webpage");
			command.add("-t");
			command.add("pdf");
			command.add("--footer");
			command.add("...");
			command.addAll(fontsize);
			command.addAll(font);
			command.add("--headfootsize");
			command.add("8");
			command.add(htmlFile);
			command.add("--outfile");
			command.add(pdfFile);
			// The command line is joined only for the log message.
			StringBuilder commandLine = new StringBuilder();
			for (String arg : command) {
				if (commandLine.length() > 0) {
					commandLine.append(' ');
				}
				commandLine.append(arg);
			}
			logger.info("HTMLDOC Command="+commandLine);
			Runtime rt = Runtime.getRuntime();
			process = rt.exec(command.toArray(new String[command.size()]));
			// Blocks until htmldoc exits. A non-zero exit value is returned, not thrown.
			success = process.waitFor();
		}		
		catch(Exception e) {
			logger.error(e, e);
			throw e;
		}
		finally {
			// Runs after waitFor returns or after a failure, so the process is always released.
			if (process != null) {
				try {
					process.destroy();
				}
				catch(Throwable t) {
					logger.error("Unable to destroy htmlDoc process. ", t);
				}
			}	
		}
		return success;
	}
		
}
