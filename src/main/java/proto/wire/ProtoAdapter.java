/*
 * Shared adapter instances for scalar field types. Each pairs a wire FieldEncoding with the Java
 * class its values use. The anonymous subclasses add no behaviour, so an adapter here carries only
 * those two fields.
 */
package proto.wire;

import com.renreren.paysdk.wire.FieldEncoding;

import okio.ByteString;

public abstract class ProtoAdapter<E> {
   public final FieldEncoding fieldEncoding;
   public final Class<?> javaType;
   /**
    * BOOL and all three 32-bit integer kinds use VARINT. INT32, UINT32 and SINT32 have the same
    * encoding and class and differ only by identity.
    */
   public static final ProtoAdapter<Boolean> BOOL = new ProtoAdapter<Boolean>(FieldEncoding.VARINT, Boolean.class) {
   };
   public static final ProtoAdapter<Integer> INT32 = new ProtoAdapter<Integer>(FieldEncoding.VARINT, Integer.class) {
   };
   public static final ProtoAdapter<Integer> UINT32 = new ProtoAdapter<Integer>(FieldEncoding.VARINT, Integer.class) {
   };
   public static final ProtoAdapter<Integer> SINT32 = new ProtoAdapter<Integer>(FieldEncoding.VARINT, Integer.class) {
   };
   public static final ProtoAdapter<Integer> FIXED32;
   /**
    * Each alias holds the same instance as its base adapter, so == holds between FIXED32 and
    * FIXED32_ALIAS, and between FIXED64 and FIXED64_ALIAS.
    */
   public static final ProtoAdapter<Integer> FIXED32_ALIAS;
   public static final ProtoAdapter<Long> INT64;
   public static final ProtoAdapter<Long> UINT64;
   public static final ProtoAdapter<Long> SINT64;
   public static final ProtoAdapter<Long> FIXED64;
   public static final ProtoAdapter<Long> FIXED64_ALIAS;
   public static final ProtoAdapter<Float> FLOAT;
   public static final ProtoAdapter<Double> DOUBLE;
   public static final ProtoAdapter<String> STRING;
   public static final ProtoAdapter<ByteString> BYTES;

   public ProtoAdapter(FieldEncoding fieldEncoding, Class<?> javaType) {
      this.fieldEncoding = fieldEncoding;
      this.javaType = javaType;
   }

   static {
      // Static initialization runs in textual order, so FIXED32 is set before its alias copies it.
      // Swapping the two assignments would leave the alias null.
      FIXED32 = new ProtoAdapter<Integer>(FieldEncoding.FIXED32, Integer.class) {
      };
      FIXED32_ALIAS = FIXED32;
      INT64 = new ProtoAdapter<Long>(FieldEncoding.VARINT, Long.class) {
      };
      UINT64 = new ProtoAdapter<Long>(FieldEncoding.VARINT, Long.class) {
      };
      SINT64 = new ProtoAdapter<Long>(FieldEncoding.VARINT, Long.class) {
      };
      FIXED64 = new ProtoAdapter<Long>(FieldEncoding.FIXED64, Long.class) {
      };
      FIXED64_ALIAS = FIXED64;
      // FLOAT and DOUBLE share the FIXED32 and FIXED64 encodings with the fixed integer adapters
      // and differ only in javaType.
      FLOAT = new ProtoAdapter<Float>(FieldEncoding.FIXED32, Float.class) {
      };
      DOUBLE = new ProtoAdapter<Double>(FieldEncoding.FIXED64, Double.class) {
      };
      // STRING and BYTES both use LENGTH_DELIMITED and differ only in the Java class of their
      // values.
      STRING = new ProtoAdapter<String>(FieldEncoding.LENGTH_DELIMITED, String.class) {
      };
      BYTES = new ProtoAdapter<ByteString>(FieldEncoding.LENGTH_DELIMITED, ByteString.class) {
      };
   }
}
