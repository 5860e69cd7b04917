/*
 * Holds one news entry exchanged as JSON through the Google API client library: each @Key field is
 * read from and written to the JSON key of the same name, and the @JsonString fields id,
 * maxVersion and minVersion are sent as quoted strings in JSON but held as Long in Java. Setters
 * return this so calls can be chained, and set and clone are narrowed to return NewsData so
 * callers need no cast.
 */
package pl.evvimex.backend.updateApi.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.json.JsonString;

public final class NewsData extends GenericJson
{

    /**
     * Sent as a JSON string, so an id of 42 appears as "42" in the JSON text.
     */
    @com.google.api.client.util.Key
    @JsonString
    private Long id;

    public Long getId()
    {
        return id;
    }

    public NewsData setId(Long id)
    {
        this.id = id;
        return this;
    }

    @com.google.api.client.util.Key
    private String image;

    public String getImage()
    {
        return image;
    }

    public NewsData setImage(String image)
    {
        this.image = image;
        return this;
    }

    @com.google.api.client.util.Key
    private String key;

    public String getKey()
    {
        return key;
    }

    public NewsData setKey(String key)
    {
        this.key = key;
        return this;
    }

    @com.google.api.client.util.Key
    @JsonString
    private Long maxVersion;

    public Long getMaxVersion()
    {
        return maxVersion;
    }

    public NewsData setMaxVersion(Long maxVersion)
    {
        this.maxVersion = maxVersion;
        return this;
    }

    @com.google.api.client.util.Key
    @JsonString
    private Long minVersion;

    public Long getMinVersion()
    {
        return minVersion;
    }

    public NewsData setMinVersion(Long minVersion)
    {
        this.minVersion = minVersion;
        return this;
    }

    @com.google.api.client.util.Key
    private String text;

    public String getText()
    {
        return text;
    }

    public NewsData setText(String text)
    {
        this.text = text;
        return this;
    }

    @Override
    public NewsData set(String fieldName, Object value)
    {
        return (NewsData) super.set(fieldName, value);
    }

    @Override
    public NewsData clone()
    {
        return (NewsData) super.clone();
    }

}
