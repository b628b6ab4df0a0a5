/*
 * File helpers for an SWT plug-in: save and open dialogs parented to the Activator's shell, text
 * writing in a chosen charset, byte copying, and checked deletion and directory creation. save,
 * copyFileAsByte and deleteFile report failure as a returned message string that is empty on
 * success; save also logs each failure and shows a warning dialog through UserMessage. The dialog
 * helpers that return a path give an empty string on cancel, never null.
 */
package com.telvirel.base.common;

import com.telvirel.base.plugin.Activator;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

import org.apache.log4j.Logger;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;

public class FileUtil {

	private static Logger mLogger = Logger.getLogger(FileUtil.class.getName()) ;
	
	public static final String DEFAULT_CHARSET			= "UTF-16" ;
	public static final String ENCODING_CHARSET_UTF_16	= "UTF-16" ;
	public static final String ENCODING_CHARSET_UTF_8	= "UTF-8" ;
	
	
	/**
	 * Shows a save dialog, preset to defName when one is given, and returns the chosen path, or ""
	 * when the dialog is cancelled; nothing is written.
	 */
	public static String selectFileName2Save(String defName,
			String[] filterNames, String[] filterExts) {
		String filePath = "" ;

		FileDialog dlg = new FileDialog(Activator.getDefault().getShell(), SWT.SAVE) ;
		
		dlg.setText("Save") ;
		dlg.setFilterNames(filterNames);
		dlg.setFilterExtensions(filterExts);
		if (defName != null && defName.length() > 0) {
			dlg.setFileName(defName) ;
		}
		filePath = dlg.open() ;
		if (filePath != null && filePath.length() > 0) {
		} else {
			filePath = "" ;
		}

		return filePath ;
	}

	/**
	 * Always opens a save dialog first, preset to filePath; the file written is the one the user
	 * picks, and filePath appears only in messages. Returns "" on success or cancel, otherwise the
	 * warning text already shown to the user.
	 */
	public static String save(String fileDescription, String fileExt,
			String filePath, String srcText, String encodingScheme) {
		String errMsg = "" ;
		String msg = "Fail to save " + filePath ;
		
		FileDialog dlg = new FileDialog(Activator.getDefault().getShell(), SWT.SAVE) ;
		String[] filterNames = {fileDescription, "All Files (*.*)"} ;
		// Extensions pair with filterNames by position: fileExt "csv" puts *.csv beside the
		// description, then *.* for all files.
		String[] filterExts = {"*." + fileExt, "*.*"} ;

		dlg.setText("Save") ;
		dlg.setFilterNames(filterNames);
		dlg.setFilterExtensions(filterExts);
		dlg.setFileName(filePath);

		String filePathSeldByUser = dlg.open() ;
		if (filePathSeldByUser == null) {
			return errMsg ;
		}
		
		// FileNotFoundException and UnsupportedEncodingException are both IOException subclasses,
		// so their catches must come before the IOException one or the code would not compile.
		try {
			// try-with-resources closes the writer, flushing the buffered text, before any catch
			// runs; the charset is resolved only after FileOutputStream has created or emptied the
			// file.
			try (BufferedWriter out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(filePathSeldByUser), encodingScheme))) {
				out.write(srcText) ;
			}
		} catch (FileNotFoundException e) {
			errMsg = UserMessage.getWarnMessage(msg, e.getMessage(), "Please correct the error with the file, then try again.") ;
			mLogger.warn(errMsg) ;
			UserMessage.opendMessageDialog(UserMessage.MESSAGE_WARN, errMsg) ;
		} catch (UnsupportedEncodingException e) {
			errMsg = UserMessage.getWarnMessage(msg, "Unable to support the given encoding scheme" + SystemProperty.NEW_LINE + e.getMessage(), "Please correct the encoding scheme.") ;
			mLogger.warn(errMsg) ;
			UserMessage.opendMessageDialog(UserMessage.MESSAGE_WARN, errMsg) ;
		} catch (IOException e) {
			errMsg = UserMessage.getWarnMessage(msg, "I/O Exception occured" + SystemProperty.NEW_LINE + e.getMessage(), "Please verify your file system.") ;
			mLogger.warn(errMsg) ;
			UserMessage.opendMessageDialog(UserMessage.MESSAGE_WARN, errMsg) ;
		} catch (SecurityException e) {
			errMsg = UserMessage.getWarnMessage(msg, "Unable to acces the file due to security manager." + SystemProperty.NEW_LINE + e.getMessage(), "Please verify the security issue with the file.") ;
			mLogger.warn(errMsg) ;
			UserMessage.opendMessageDialog(UserMessage.MESSAGE_WARN, errMsg) ;
		}

		mLogger.debug(filePath + " successfully saved.") ;

		return errMsg ;
	}

	/**
	 * True when the path can be made canonical and names an existing file.
	 */
	public static boolean isValidFileName(String path) {
		File f = new File(path) ;
		
		try {
			// The result is discarded; the call only checks that the path can be resolved, because
			// getCanonicalPath throws IOException when it cannot.
			f.getCanonicalPath() ;
		} catch (IOException e) {
			return false ;
		}
		
		return f.isFile() ;
	}
	
	public static String openFileDialogWithExtFilter(String[] filterExt) {
		return openFileDialogWithExtFilter("", filterExt) ;
	}
	
	public static String openFileDialogWithExtFilter(
			String filterPath, String[] filterExt) {
		// An empty name array makes openFileDialog skip setFilterNames.
		return openFileDialog(filterPath, new String[] {}, filterExt) ;
	}
	
	public static String openFileDialog(String filterPath,
			String[] filterNames, String[] filterExt) {
		String filePath = "" ;

		FileDialog dlg = new FileDialog(Activator.getDefault().getShell(), SWT.OPEN) ;

		dlg.setText("Open") ;
		// Filters are set only when non-empty; both arrays must be non-null, since length is read
		// on them.
		if (filterNames.length > 0) {
			dlg.setFilterNames(filterNames);
		}

		if (filterExt.length > 0) {
			dlg.setFilterExtensions(filterExt);
		}

		filePath = dlg.open() ;
		if (filePath != null && filePath.length() > 0) {
		} else {
			filePath = "" ;
		}

		return filePath ;
		
	}
	
	/**
	 * Copies in 4096-byte chunks and writes only the bytesRead of each read, so a final partial
	 * chunk is not padded. The input is opened before the output, so a missing source creates no
	 * output file. Returns "" or the logged exception message.
	 */
	public static String copyFileAsByte(String inFileName, String outFileName) {
		String errorMsg = "" ;
		FileInputStream inStream = null ;
		FileOutputStream outStream = null ;

		try {
			inStream = new FileInputStream(inFileName) ;
			outStream = new FileOutputStream(outFileName) ;
		
			byte buffer[] = new byte[4096];
		    int bytesRead;
		    
			while ((bytesRead = inStream.read(buffer)) != -1) {
				outStream.write(buffer, 0, bytesRead);
			}
			
		} catch (FileNotFoundException e) {
			errorMsg = e.getMessage() ;
			mLogger.warn(errorMsg) ;
		} catch (IOException e) {
			errorMsg = e.getMessage() ;
			mLogger.warn(errorMsg) ;
		} finally {
			// Each stream is closed in its own try, so a failure closing the input still lets the
			// output close; close errors are ignored.
			try {
				if (inStream != null) inStream.close() ;
			} catch (IOException e) { }
			try {
				if (outStream != null) outStream.close() ;
			} catch (IOException e) { }
		}
		
		mLogger.debug(inFileName + " -> " + outFileName + " successfully copied.") ;
		
		return errorMsg ;
	}	

	public static boolean isFileExist(String fileName) {

		File fs = new File(fileName) ;

		return fs.exists() ;
	}
	
	/**
	 * Returns false when a non-directory already exists at the path. With force, an existing
	 * directory is deleted first, which File.delete does only when it is empty. Since mkdirs
	 * returns false for a directory that still exists, an existing directory also gives false
	 * without force.
	 */
	public static boolean createDirectory(String fileName, boolean force) {
		File dir = new File(fileName) ;
		
		if (dir.exists() && dir.isDirectory() == false) {
			return false ;
		}
		
		if (dir.exists()) {
			if (force) {
				dir.delete() ;
			}
		}

		return (new File(fileName)).mkdirs() ;
	}
	
	public static boolean deleteDirectory(String fileName) {

		// File.delete removes only files and empty directories and reports failure as false.
		return (new File(fileName)).delete() ;
	}

	/**
	 * Checks, in order, existence, write permission and, for a directory, emptiness, and returns
	 * the first failure as a logged message; "" means the file or empty directory was removed.
	 */
	public static String deleteFile(String fileName) {
		String errMsg = "" ;

		File file = new File(fileName) ;
		if (file.exists() == false) {
			errMsg = "No such file or directory: " + fileName ;
			mLogger.warn(errMsg) ;
			return errMsg ;
		}

		if (file.canWrite() == false) {
			errMsg = "Write protected: " + fileName ;
			mLogger.warn(errMsg) ;
			return errMsg ;
		}

		if (file.isDirectory()) {
			String[] files = file.list();
			if (files.length > 0) {
				errMsg = "Directory is not empty: " + " " + fileName ;
				mLogger.warn(errMsg) ;
				return errMsg ;
			}
		}

		if (file.delete() == false) {
			errMsg = "Fail to delete file: " + fileName ;
			mLogger.warn(errMsg) ;
			return errMsg ;
		}

		mLogger.debug(fileName + " successfully deleted.") ;

		return errMsg ;
	}

}
