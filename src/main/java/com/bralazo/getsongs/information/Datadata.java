/*
 * Plain holder pairing a path string with a name string.
 */
package com.bralazo.getsongs.information;

public class Datadata{
    public String strPath;
    
    /** The strnameofsong. */
    public String strName;
}
