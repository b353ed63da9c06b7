package com.dorroren.utils;

/**
 * EMailAddress holds a display name and an email address along with a uuid and
 * a dist type.  There are several static methods for fixing up email addresses
 * and extracting portions from them.
 * <p>
 * Depending on the constructor you use, you may have an email address with
 * an empty uuid and disttype.  When only a display name and address are given,
 * the uuid is null and the disttype is initialized to "TO".
 */
public final class EMailAddress {
    
    private final String displayName;
    private final String address;  // generally we access the address through the getAddress and getRFC822Address methods 
    private final String uuid;
    private final String distType;
    
    private EMailAddress(String displayName, String paddress, String uuid, String distType) {
        String myaddress = emptyString(paddress) ? "" : removeBrackets(fixDisplay(paddress));
        // A blank display name falls back to the cleaned address, so displayName is empty only
        // when the address is empty too.
        this.displayName = emptyString(displayName) ? myaddress : displayName;
        this.address = myaddress;
        this.uuid = uuid;
        this.distType = distType;
    }
    
    private EMailAddress(String displayName, String address) {
        this(displayName, address, null, "TO");
    }
    
    /**
     * Unlike the two-string constructor, distType is null here.
     */
    private EMailAddress() {
        this.address = "";
        displayName = "";
        uuid = null;
        distType = null;
    }


    /**
     * Returns the display name.
     * 
     * @return the display name for this email address.
     */
    public String getDisplayName() {
        return displayName;
    }
    
    /**
     * Returns the email address.
     * 
     * @return just the email address, no brackets.
     */
    public String getAddress() {
        return address;
    }
    
    
    /**
     * Returns the distribution type, e.g. "TO".
     * 
     * @return the distribution type, or null if none was set
     */
    public String getDistType() {
        return distType;
    }
    
    /**
     * Returns this email address as an RFC822 Address.
     * 
     * @return the address with the display name and address inside brackets.
     */
    public String getRFC822Address() {
        StringBuffer sb = new StringBuffer(128);
        // Quotes are left out only when the display name is blank. Per the constructor, that means
        // the address is blank too, giving "<>".
        if(!emptyString(displayName)) {
            sb.append("\"");
            sb.append(displayName);
            sb.append("\"");
        }
        sb.append("<");
        sb.append(removeBrackets(address));
        sb.append(">");
        return sb.toString();
    }
    
    /**
     * Returns this email address as an iCal/iTIP Address.
     * 
     * @return the address in the form "CN=\"<display name>\":mailto:<address>"
     */
    public String getICalAddress() {
        StringBuffer sb = new StringBuffer(128);
        sb.append("CN=\"");
        sb.append(displayName);
        sb.append("\":");
        sb.append(getMailToAddress());
        
        return sb.toString();
    }

    /**
     * Returns the address prefixed with the mailto: protocol.
     * 
     * @return the address in the form, "mailto:<address>"
     */
    private String getMailToAddress() {
        return "mailto:" + address;
    }

    /**
     * For convenience, the toString method returns the user's RFC822 address.
     * 
     * @return the RFC822 address.
     * @see #getRFC822Address()
     */
    @Override
    public String toString() {
        return getRFC822Address();
    }
    
    public String getUuid() {
        return uuid;
    }
    
    /**
     * A public, non OO method to determine whether
     * an input string is null, zero length, or zero length after trimming it
     * 
     * @param s the string to test
     * @return true if the string is null, empty or only white space
     */
    public static boolean emptyString(String s) {
    	if (s == null || s.length() == 0)
    		return true;
    	if (s.trim().length() == 0)
    		return true;
    	return false;
    }
    
    
    /**
     * Goes through the input address and removes any brackets. If there are none,
     * it just returns the trimmed address.
     * @param address
     * @return returns input with all occurrences of < and > removed in the String result
     */
    public static String removeBrackets(String address) {
    	// The input must not be null; callers check it with emptyString first.
    	if (address.indexOf('<') == -1 &&
    			address.indexOf('>') == -1)
    		return address.trim();
    	// Only the bracket-free path trims. With brackets, surrounding spaces are kept.
    	return address.replaceAll("<|>", "");
    }
    
    public static String extractAddressFromDisplay(String pdisplayName) {
    	if (emptyString(pdisplayName))
    		return "";
    	
        String displayName = removeBrackets(pdisplayName);
        
        int myAtSign = displayName.lastIndexOf('@');
        // No '@', or an '@' as the first character, gives no address.
        if (myAtSign < 1)
        	return "";
        String atSignAndAfter = displayName.substring(myAtSign).trim();
        // An '@' with nothing after it gives no address.
        if (atSignAndAfter.length() == 1)
        	return "";
        
        String beforeAtSign = displayName.substring(0, myAtSign);
        String[] array = beforeAtSign.split(" ");
        beforeAtSign = array[array.length - 1].trim();
        if (beforeAtSign.length() == 0)
        	return "";
        return beforeAtSign + atSignAndAfter;
    }
    
    public static EMailAddress fixEMailAddress(String display, String paddress) {
    	boolean emptyDisplay = emptyString(display);
    	boolean emptyAddress = emptyString(paddress);
    	
    	if (emptyDisplay && emptyAddress) {
    		return new EMailAddress(); // will return all empty values
    	}

    	EMailAddress chkval = new EMailAddress(display, paddress);
    	if (!emptyDisplay  && !emptyAddress) // both values present
    		return chkval; // use them as given, without extracting anything from the display name
    	
    	if (emptyDisplay) { // only the address was valued
    		return new EMailAddress(chkval.getAddress(), chkval.getAddress()); 
    	}
    	
   	
    	// Only the display name was given. The address can come back empty when the display holds
    	// no usable '@'.
    	String extractedAddress = extractAddressFromDisplay(display);
    	
    	int atIndex;
    	String ddisplay = display;
    	
    	// look for the address either by itself or inside brackets and cut things off at the last occurrence
    	// we will accept brackets immediately preceding the address, but that is all.
    	if (extractedAddress.length() > 0) {
    		atIndex = display.lastIndexOf(extractedAddress);
        	int bracketIndex = 0;
        	// An address at index 0 has no display name in front of it, so nothing is cut.
        	if (atIndex > 0)
        		bracketIndex = display.lastIndexOf('<' + extractedAddress + '>'); // put together a string that is exactly the address in brackets

        	int cutIndex = (bracketIndex > 0) ? bracketIndex : atIndex; // if the value in brackets indexed > 0, start with it,  otherwise stick with the first index, which may have a leading bracket char, or not.
        	if (cutIndex > 0) {
    			ddisplay = display.substring(0, cutIndex).trim();
    			if (ddisplay.equals("<")) { // we had an address in brackets
    				ddisplay = extractedAddress;  // no display name in front of the address, so use the address
    			}
        	}
    	}
    	// With no extracted address, the display name is kept as given and the address is "".
    	return new EMailAddress(ddisplay, extractedAddress);
    }
    
    public static EMailAddress fixEMailAddress(EMailAddress original) {
    	if (original == null) // we throw an exception if we don't catch this 
    		return new EMailAddress(); 
    	EMailAddress corrected = fixEMailAddress(original.getDisplayName(), original.getAddress());
    	// Only name and address are refixed; uuid and distType are carried over from the original.
    	return new EMailAddress(corrected.getDisplayName(), corrected.getAddress(), original.getUuid(), original.getDistType());
    }
    
    private static String fixDisplay(String displayCandidate) {
    	int i = displayCandidate.lastIndexOf('@'); // this call is made from within the constructor, so we have to be defensive about what methods we call
    	int j = -1; // make a sentinel value
    	if (i > 0) {
    		j =  displayCandidate.lastIndexOf('<', i); // last opening bracket before the at sign
    	}
		// A '<' at index 0 is left for removeBrackets to strip.
		if (j > 0)
			return displayCandidate.substring(j + 1);
		else
			return displayCandidate;
	}
    
    /**
     * We have a display name and address plus the uuid and distType values we want to
     * tack into an email address structure without doing fixup.
     * 
     * @param displayName
     * @param paddress
     * @param uuid
     * @param distType
     * @return the email address built from the given values
     */
    public static EMailAddress getPartiallyCorrectedEMailAddress(String displayName,
            String paddress, String uuid, String distType) {
        // The constructor still applies fixDisplay, removeBrackets and the display-name fallback.
        // Only the extraction done by fixEMailAddress is skipped.
        return new EMailAddress(displayName, paddress, uuid, distType);
    }
    
    public static void main(String[] args) {
        // Both values are given, so only constructor cleanup runs, and the address comes out as
        // the part inside the last brackets.
        System.out.println(fixEMailAddress("Alex Sample (Jordan Placeholder)", "Alex Sample CEO (Casey Tester) <ctester@mail.example>").getDisplayName());
        System.out.println(fixEMailAddress("Alex Sample (Jordan Placeholder)", "Alex Sample CEO (Casey Tester) <ctester@mail.example>").getAddress());
    }
    
}
