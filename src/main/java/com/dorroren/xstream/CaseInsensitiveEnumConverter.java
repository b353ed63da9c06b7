/*
 * Reads XStream values as the enum type given at construction, trying the inherited exact-name
 * lookup first and, only if that throws, a name match that ignores case.
 */
package com.dorroren.xstream;

import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.converters.enums.EnumConverter;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;

/**
 * <p>Converts an enumeration attempting to be more forgiving on case</p>
 *
 */
public class CaseInsensitiveEnumConverter<E extends Enum<E>> extends EnumConverter
{
   
   private final Class<E> type; 
   
   public CaseInsensitiveEnumConverter(Class<E> type)
   {
      super();
      this.type = type;
   }

   @SuppressWarnings("unchecked")
   @Override
   public boolean canConvert(Class c)
   {
      return type.equals(c);
   }

   @Override
   public Object unmarshal(HierarchicalStreamReader reader,
         UnmarshallingContext context)
   {
      try
      {
         return super.unmarshal(reader, context);
      }
      catch(RuntimeException re)
      {
         final String enumName = reader.getValue();
         for(E me : type.getEnumConstants())
         {
            // Example: text "red" fails the exact lookup for constant RED, then matches here and
            // RED is returned.
            if(me.name().equalsIgnoreCase(enumName))
               return me;
         }
         // Nothing matched even ignoring case, so the original failure propagates unchanged.
         throw re;
      }
   }
   
}
