package com.renrevia.client.tags;

import com.renrevia.client.beans.PdfGenerator;
import com.renrevia.foundation.utilities.Application;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Date;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyContent;

import org.apache.log4j.Logger;

/**
 * GeneratePdfTag An instance of this class is able to return an
 * Html file in Pdf format.
 */
public class GeneratePdfTag extends BaseTag {
	public static Logger logger = Logger.getLogger(GeneratePdfTag.class);

	private String tmpPath = "";

	private String filename = null;

	private String fontsize = null;

	private String font = null;

	public String getFilename() {
		return filename;
	}

	public void setFilename(String value) {
		filename = value;
	}

	public String getFontsize() {
		return fontsize;
	}

	public void setFontsize(String value) {
		fontsize = value;
	}

	public String getFont() {
		return font;
	}

	public void setFont(String value) {
		font = value;
	}

	@Override
	public int startTagHandler() throws JspException
	{
		// Buffering the body lets endTagHandler read the HTML through getBodyContent instead of
		// having it written to the page.
		return EVAL_BODY_BUFFERED;
	}

	@Override
	public int endTagHandler() throws JspException {
		String html = "";

		FileInputStream input = null;
		FileOutputStream out = null;
		boolean deletePdfFile = false;
		try {

			// The configured temp.dir is placed directly in front of the file name, so it needs
			// its own trailing separator. The fallback below appends File.separatorChar itself.
			this.tmpPath = Application.getProperty("temp.dir");

			if ((this.tmpPath == null) || this.tmpPath.trim().equals("")) {
				this.tmpPath = Application.appInstance()
						.appInstanceTempDirectory().getAbsolutePath()
						+ File.separatorChar;
			}
			if (logger.isDebugEnabled()) {
				logger.debug("PDF Temp Directory Path too use: " + this.tmpPath);
			}

			// The contents of the tag body are written to an HTML file
			// in the temp directory, which is then converted to PDF.
			if ((this.filename == null) || this.filename.trim().equals("")) {
				// If no file name was specifed by developer, we will
				// assign the current date and time (in milliseconds) as
				// as a name for the generated PDF file.
				Date today = new Date();
				// The name is the current time in milliseconds. Because it cannot be requested
				// again, the PDF is deleted after sending and the name is cleared at the end.
				this.filename = String.valueOf(today.getTime());
				deletePdfFile = true;
			}

			// See if we have created the file before.
			File existingPdfFile = new File(this.tmpPath + this.filename
					+ ".pdf");
			File pdfFileToUse = null;
			// A PDF that already exists under this name is sent as it is. The body is then not
			// read or converted, so changes to the body show only once that file is removed.
			if (existingPdfFile.exists()) {
				if (logger.isDebugEnabled()) {
					logger.debug("existingPdfFile exists");
				}
				pdfFileToUse = existingPdfFile;
			} else {
				if (logger.isDebugEnabled()) {
					logger.debug("existingPdfFile does not exists, Generating one.");
				}
				// We must create the pdf file since we don't have one
				// in the filesystem
				File temporaryHtmlFile = null;

				// This returns the html in the body of the tag
				BodyContent bc = super.getBodyContent();
				if (bc != null)
					html = bc.getString();

				String tmpFileName = this.tmpPath + this.filename;
				String htmlFileName = tmpFileName + ".html";
				String pdfFileName = tmpFileName + ".pdf";
				if (logger.isDebugEnabled()) {
					logger.debug("\nhtmlFileName: " + htmlFileName);
					logger.debug("\npdfFileName: " + pdfFileName);
				}
				temporaryHtmlFile = new File(htmlFileName);

				try {
					out = new FileOutputStream(htmlFileName);
					// getBytes uses the platform default charset, so the converter sees the HTML
					// in that encoding.
					out.write(html.getBytes());
				} catch (Exception t) {
					throw t;
				} finally {
					if (out != null) {
						out.close();
					}
				}
				// Clearing the buffered body keeps the HTML from being written out after the PDF.
				if (bc != null)
					bc.clear();

				if (logger.isDebugEnabled()) {
					logger.debug("\n GENERATING PDF FILE");
				}

				PdfGenerator pg = new PdfGenerator();
				// The converter status is only logged. The PDF path is used next whether or not
				// conversion succeeded.
				int htmlDocStatus = pg.topdf(htmlFileName, pdfFileName, this.fontsize, this.font);
				if (logger.isDebugEnabled()) {
					logger.debug("htmlDocStatus: " + htmlDocStatus);
				}

				// Pdf File was generated from Html File
				// Let's set our file pointer to the pdfFile.
				pdfFileToUse = new File(pdfFileName);

				if (temporaryHtmlFile != null) {
					// Delete the html file
					temporaryHtmlFile.delete();
				}

			}// END CREATING PDF FILE
			// OUTPUT THE PDF FILE
			// We will get the bytes of the pdf file
			// so we could write it back to our servletoutputstream
			// so as to return it to our client
			ServletOutputStream sos = pageContext.getResponse()
					.getOutputStream();


			// reset drops any headers and buffered response data, and clearBuffer discards pending
			// JSP writer output, so only the PDF bytes follow. The output stream was obtained just
			// before this.
			pageContext.getResponse().reset();
			pageContext.getOut().clearBuffer();

			pageContext.getResponse().setContentType("application/octet-stream");

			if (logger.isDebugEnabled()) {
				logger.debug("using file name for pdf: " + this.filename);
			}

			((HttpServletResponse) pageContext.getResponse())
					.setHeader("Content-Disposition", "attachment;filename="
							+ this.filename + ".pdf");
			((HttpServletResponse) pageContext.getResponse()).setStatus(200);


			// Let's read the bytes and output them in our pdf response.
			try {
				// The file is copied in 8 KB chunks. A read failure is only logged, so the client
				// may receive a partial file with a 200 status.
				input = new FileInputStream(pdfFileToUse);
				byte[] buffer = new byte[8192];
				int bytes;

				while ((bytes = input.read(buffer)) != -1) {
					sos.write(buffer, 0, bytes);
				}
			} catch (Exception ex) {
				logger.error("Problem reading output from HTMLDoc", ex);
			} finally {
				if (input != null)
					input.close();
			}
			if (logger.isDebugEnabled()) {
				logger.debug("Done Reading Bytes ...  ");
			}
			sos.flush();
			if (logger.isDebugEnabled()) {
				logger.debug("ServletOutputStream flushed!  ");
			}
			sos.close();
			if (logger.isDebugEnabled()) {
				logger.debug("ServletOutputStream closed!  ");
			}
			// Only time-named PDFs are deleted. A PDF with a given file name stays on disk and is
			// served again by the existence check above.
			if (deletePdfFile && (pdfFileToUse != null)) {
				// OK we created a PDF document based on the current time
				// and we delete it from our filesystem
				// since we will not be able to reference it anyway
				if (logger.isDebugEnabled()) {
					logger.debug("Deleting PDF File from file system");
				}
				pdfFileToUse.delete();
			}
			if (logger.isDebugEnabled()) {
				logger.debug("\n \n\n *** GeneratePdfTag Succesfully created PDF document *** \n\n  ");
			}
		} catch (Exception e) {
			logger.error(
					"General Exception generating pdf document from HTMLDoc",
					e);
		}
		// This runs after the outer catch too, so a failed request still clears the time-based
		// name. Otherwise the next use of this handler would reuse it.
		if (deletePdfFile) {
			// The generated name applies to this request only.
			this.filename = null;
		}
		if (logger.isDebugEnabled()) {
			logger.debug("GeneratePdfTag SKIPPING REST OF PAGE");
		}
		// We skip the rest of the page since we don't want to add anything
		// to our filestream that is going to write out our pdf document.
		return SKIP_PAGE;
	}

}
