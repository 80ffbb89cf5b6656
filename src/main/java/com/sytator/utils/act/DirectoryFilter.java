/*
 * Lets listFiles keep only subdirectories: accept joins the parent directory and the name with a
 * slash and checks whether that path is a directory.
 */
package com.sytator.utils.act;

import java.io.File;
import java.io.FilenameFilter;

final class DirectoryFilter implements FilenameFilter {

        final DirectoryAdapter adapter;

        DirectoryFilter(DirectoryAdapter adapter){
            this.adapter = adapter;
        }
        
        public final boolean accept( File dir , String filename ) {
            return (new File(dir+"/"+filename).isDirectory());
        }
    }
