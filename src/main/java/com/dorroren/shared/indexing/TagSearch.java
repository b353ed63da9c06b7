/*
 * Pairs a tag value with a natural ID as an immutable, serializable search criterion, which
 * QueryGeneratorParams collects in its tag list; toString prints the natural ID first, then the
 * value.
 */
package com.dorroren.shared.indexing;

import java.io.Serializable;

public class TagSearch implements Serializable
{

    private static final long serialVersionUID = -7114071840555980382L;
    
    private final String value;
    private final String naturalID;

    public TagSearch(String value, String naturalID)
    {
        this.value = value;
        this.naturalID = naturalID;
    }

    public String getValue()
    {
        return value;
    }

    public String getNaturalID()
    {
        return naturalID;
    }
    
    @Override
    public String toString()
    {
        final StringBuilder builder = new StringBuilder();
        builder.append("TagSearch [naturalID=");
        builder.append(naturalID);
        builder.append(", value=");
        builder.append(value);
        builder.append("]");
        return builder.toString();
    }

}
