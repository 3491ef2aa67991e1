/*
 * Attachment id and URL of an image, both strings.
 */
package com.ixmera.android.digikalatheme.models;

import java.io.Serializable;

public class Image implements Serializable {
    public String attachment_id;
    public String url;
}
