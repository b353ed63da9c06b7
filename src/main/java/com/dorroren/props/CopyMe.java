package com.dorroren.props;

import java.io.File;
import java.io.IOException;
import java.net.URL;

public class CopyMe {

    /**
     * @param args ignored
     * @throws IOException
     */
    public static void main(String[] args) throws IOException {
      // Reads map0.properties from the classpath root and passes its path and the canonical temp
      // directory to stage 1.
      String filenameOnClasspath = "/map0.properties";
      URL url = MergeMe.class.getResource(filenameOnClasspath);
      
      // Thrown when the resource is not on the classpath.
      if (url == null)
        throw new IllegalArgumentException("No arguments");

      String fullyQualifiedFilename = url.getFile();
      String value = System.getProperty("java.io.tmpdir");
      String tempDirectory = new File(value).getCanonicalPath();
             
      PropertyUtil.stage1(fullyQualifiedFilename, tempDirectory);
    }

}
