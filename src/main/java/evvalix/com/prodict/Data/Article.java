/*
 * Serializable holder for one article: an id and its text fields.
 */
package evvalix.com.prodict.Data;

import java.io.Serializable;

public class Article implements Serializable{
    public int ArticleId;
    public String ArticleBody, ArticleCreatedAt, ArticleTitle, ArticleImage,ArticleSource,ArticleVideoLink;
}
