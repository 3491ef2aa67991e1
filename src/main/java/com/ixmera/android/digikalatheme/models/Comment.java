/*
 * Product review record whose fields, including ids, approval and rate, are all strings, so
 * callers must parse numbers themselves.
 */
package com.ixmera.android.digikalatheme.models;

import java.io.Serializable;

public class Comment implements Serializable {
    public String comment_ID;
    public String comment_post_ID;
    public String comment_author;
    public String comment_date;
    public String comment_date_gmt;
    public String comment_content;
    public String comment_karma;
    public String comment_approved;
    public String comment_agent;
    public String comment_type;
    public String comment_parent;
    public String user_id;
    public String comment_author_IP;
    public String comment_author_url;
    public String comment_author_email;
    public String rate;

}
