/*
 * Builds HTML strings for display. create decodes base64 into a string and returns null when
 * decoding throws IOException. createFromContent wraps raw markup in a styled page, or returns an
 * empty string when the content is null.
 */
package com.seltatix.gaspol;

import com.seltatix.gaspol.network.Base64;

import java.io.IOException;

/**
 * Simple HTML page generator from base64-encoded html or from raw content
 */
public class HtmlCreator{

    public static String create(String base64Content) {
        String htmlString = "";

        try{
            htmlString = new String(Base64.decode(base64Content));
        } catch (IOException e) {
            e.printStackTrace();
            htmlString = null;
        }

        return htmlString;
    }

    public static String createFromContent(String content){
        return content != null ? new String("<html><head><style type=\"text/css\">body{color: #284591;background-color: #E5EDF2;font-family: Arial, Helvetica, sans-serif;font-size: 12px;}</style></head><body>" + content + "</body></html>")
                : "";
    }
}
