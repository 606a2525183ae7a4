package esac.archive.nxsa.xingest.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;

import org.apache.commons.io.FilenameUtils;
import org.apache.tools.tar.TarEntry;
import org.apache.tools.tar.TarInputStream;
import org.apache.tools.tar.TarOutputStream;

public class CompressUtils {
	
	/**
	 * It extracts .tar files into a output directory
	 * @param tarFile	Input tar file
	 * @param tarDestinationDir	Output dir to extract the files
	 * @throws IOException	If any file operation problem or if it is not possible to extract the tar
	 */
	public static void untar(File tarFile, File tarDestinationDir) throws IOException {
		try (InputStream in = new FileInputStream(tarFile);
				TarInputStream tarInputStream = new TarInputStream(in)) {
	        TarEntry tarEntry = null;
	        while ((tarEntry = tarInputStream.getNextEntry()) != null) {
	        	String entryName = tarEntry.getName();
        	
	        	// I have to skip the first entry of the tgz (./)
	        	if ( entryName.equals("./") ) {
	        		// The "./" root entry is skipped so no file is created for the destination dir
	        		// itself.
	        		continue;
	        	}        	
        	
	        	long entryLastModifiedTime = tarEntry.getModTime().getTime();
	            // create a file with the same name as the tarEntry
	            File destFile = new File(tarDestinationDir, entryName);
	            // Canonical path check rejects entries such as "../x" that would be written outside
	            // the destination directory.
	            if ( !isInsideDir(tarDestinationDir, destFile) ) {
	            	throw new IOException("Tar entry [" + entryName + "] is outside of the destination dir [" + tarDestinationDir + "]");
	            }
	            // A directory entry is made as a directory, for the entries inside it
	            if ( tarEntry.isDirectory() ) {
	            	destFile.mkdirs();
	            	continue;
	            }
	            if ( destFile.getParent() != null ) {
	            	File parentDir = new File( destFile.getParent() );
	            	// Creates missing parents because entries can arrive before their directory
	            	// entries.
	            	parentDir.mkdirs();
	            }
	            try (FileOutputStream out = new FileOutputStream(destFile)) {
	            	tarInputStream.copyEntryContents(out);
	            }
	            // Restores the timestamp after closing the stream, since writing would otherwise reset
	            // it.
	            destFile.setLastModified(entryLastModifiedTime);
	        }
		}
	}

	private static boolean isInsideDir(File baseDir, File file) throws IOException {
		String basePath = baseDir.getCanonicalPath();
		String filePath = file.getCanonicalPath();
		// Appending the separator stops "/data/out2" from matching base "/data/out".
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		// Equality allows an entry that resolves to the base dir itself.
		return filePath.equals(basePath) || filePath.startsWith(prefix);
	}

    
    
    /**
     * Creates a tar file containing all the files received in a output directory
     * @param filesToTar	Files to archive in tar file
     * @param outputTarFile	Output tar file location
     * @throws IOException
     */
    public static void createTarFile(File[] filesToTar, File outputTarFile) throws IOException {
    	// The buffer size to read files and store them in tar
    	int buffersize = 1024;
    	// byte array to read the data from the files
    	byte[] buf = new byte[buffersize];
    	
    	// Create the output object stream to tar
        try (OutputStream outputStream = new FileOutputStream(outputTarFile);
        		TarOutputStream tarOutputStream = new TarOutputStream(outputStream)) {

	    	// For every file
	    	for ( File fileToTar : filesToTar ) {    		
	    		TarEntry tarEntry = new TarEntry(fileToTar);
	    		// Stores only the bare file name, so files from different directories with the same
	    		// name end up as duplicate entries.
	    		tarEntry.setName(fileToTar.getName());
	    		
	    		// GNU long-name mode lets names over 100 characters be stored instead of failing.
	    		tarOutputStream.setLongFileMode(TarOutputStream.LONGFILE_GNU);    		    		
	    		tarOutputStream.putNextEntry(tarEntry);
	    		
	            int count = 0;
	            try (InputStream is = new FileInputStream(fileToTar)) {
	            	// Write the content of the file (in chunks of 1024 bytes) one by one
	            	while ((count = is.read(buf, 0, buffersize)) != -1) {
	            		tarOutputStream.write(buf, 0, count);
	            	}
	            }
	            
	    		tarOutputStream.closeEntry();
	    	}
        }
    }

    /**
     * Extracts a gunzipped file into plain file
     * @param gzipInputFile	File to gunzip
     * @return	Gunzipped file
     * @throws IOException	If a I/O problem occurs
     */
	public static File gunzip(File gzipInputFile) throws IOException {
		String GZIP_EXTENSION = "gz";
		// Extension check is case insensitive, so "x.GZ" is accepted; anything else is rejected
		// before the file is opened.
		if ( !FilenameUtils.getExtension( gzipInputFile.getName() ).equalsIgnoreCase( GZIP_EXTENSION ) ) {
			throw new IOException("Input file [" + gzipInputFile + "] to gunzip has not the GZIP extension [" + GZIP_EXTENSION + "]");
		}

		// Output goes next to the input with ".gz" removed, e.g. "/a/b.fits.gz" becomes
		// "/a/b.fits", overwriting any existing file.
		String outFilename = FilenameUtils.removeExtension( gzipInputFile.getAbsolutePath() );
		try (InputStream gzipIn = new FileInputStream(gzipInputFile);
				GZIPInputStream in = new GZIPInputStream(gzipIn);
				OutputStream out = new FileOutputStream(outFilename)) {
			byte[] buf = new byte[1024];
			int len;
			// A read of zero ends the loop as well as end of stream.
			while ( (len = in.read(buf)) > 0 ) {
				out.write(buf, 0, len);
			}
		}
		return new File(outFilename);
	}
	

    
    
	/**
	 * Manual check that tars every file of a local directory; listFiles returns null if the
	 * directory is missing.
	 */
	public static void main(String[] args) {
		try {
			System.out.println("Starting...");
			
			/* Test tar creation */
	        File dirToTar = new File("/home/exampleuser/temp/test_untar");
	        File outputTarFile = new File("/home/exampleuser/temp/outputTestTar.tar");	         	

			CompressUtils.createTarFile( dirToTar.listFiles(), outputTarFile );
			System.out.println("End");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
