/*
 * Wraps a JSON object whose items key holds a list of NewsData entries, with the same chained
 * setter and narrowed set and clone as NewsData.
 */
package pl.evvimex.backend.updateApi.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Data;

import java.util.List;

public final class NewsDataCollection extends GenericJson
{

    @com.google.api.client.util.Key
    private List<NewsData> items;

    public List<NewsData> getItems()
    {
        return items;
    }

    public NewsDataCollection setItems(List<NewsData> items)
    {
        this.items = items;
        return this;
    }

    @Override
    public NewsDataCollection set(String fieldName, Object value)
    {
        return (NewsDataCollection) super.set(fieldName, value);
    }

    @Override
    public NewsDataCollection clone()
    {
        return (NewsDataCollection) super.clone();
    }

    /**
     * The result of Data.nullOf is discarded, so this block only serves to reference NewsData when
     * this class loads.
     */
    static
    {
        Data.nullOf(NewsData.class);
    }

}
