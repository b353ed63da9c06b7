package com.dorroren.props;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;

public class MergeMe {

    /**
     * @param args ignored
     * @throws IOException
     * @throws URISyntaxException
     */
    public static void main(String[] args) throws IOException, URISyntaxException {
      // Reads map0.properties from the classpath root and passes its path and the canonical temp
      // directory to stage 2.
      String filenameOnClasspath = "/map0.properties";
      URL url = MergeMe.class.getResource(filenameOnClasspath);
      
      // Thrown when the resource is not on the classpath.
      if (url == null)
        throw new IllegalArgumentException("No arguments");

      // Decoded, so a directory name with spaces or other escaped characters is found.
      String fullyQualifiedFilename = new File(url.toURI()).getPath();
      String value = System.getProperty("java.io.tmpdir");
      String tempDirectory = new File(value).getCanonicalPath();
             
      PropertyUtil.stage2(fullyQualifiedFilename, tempDirectory);
    }

}
