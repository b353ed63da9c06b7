package com.dorroren.branding;

/**
 * Names the branded resources. The server's message bundle lives under messages/ like the other
 * bundles LocalizeBundle names.
 */
public class BrandingFactory
{
    private static final BrandingFactory instance = new BrandingFactory();

    public static BrandingFactory getInstance()
    {
        return instance;
    }

    /**
     * @return the base name of the server's message bundle
     */
    public String getRetainServerMessageBundlePath()
    {
        return "messages/retainserver";
    }
}
