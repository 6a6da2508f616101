package beeshop.apm.protocol;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

/**
 * The app's APM report protocol: one {@link Data} record holds a {@link Metric} and the
 * {@link CommonInfo} of the device and session. Written from its callers as plain messages with
 * builders; {@code toByteArray()} writes the protobuf wire format, fields numbered in the order
 * their setters stand below.
 */
public final class DataOuterClass {
  private DataOuterClass() {
  }

  /** Set fields by number; the builders fill it, built messages never change. */
  abstract static class Message {
    final TreeMap<Integer, Object> fields = new TreeMap<>();

    Object get(int number, Object fallback) {
      Object value = fields.get(number);
      return value == null ? fallback : value;
    }

    public byte[] toByteArray() {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      for (Map.Entry<Integer, Object> field : fields.entrySet()) {
        int number = field.getKey();
        Object value = field.getValue();
        if (value instanceof Double) {
          writeVarint(out, (number << 3) | 1);
          long bits = Double.doubleToLongBits((Double) value);
          for (int i = 0; i < 8; i++) {
            out.write((int) (bits >>> (8 * i)) & 0xFF);
          }
        } else if (value instanceof Number || value instanceof Boolean) {
          writeVarint(out, number << 3);
          writeVarint(out, value instanceof Boolean ? ((Boolean) value ? 1 : 0) : ((Number) value).longValue());
        } else {
          byte[] bytes = value instanceof Message
              ? ((Message) value).toByteArray()
              : value.toString().getBytes(StandardCharsets.UTF_8);
          writeVarint(out, (number << 3) | 2);
          writeVarint(out, bytes.length);
          out.write(bytes, 0, bytes.length);
        }
      }
      return out.toByteArray();
    }

    private static void writeVarint(ByteArrayOutputStream out, long value) {
      while ((value & ~0x7FL) != 0) {
        out.write((int) ((value & 0x7F) | 0x80));
        value >>>= 7;
      }
      out.write((int) value);
    }

    @Override
    public String toString() {
      return getClass().getSimpleName() + fields;
    }
  }

  abstract static class MessageBuilder<B extends MessageBuilder<B>> {
    final TreeMap<Integer, Object> fields = new TreeMap<>();

    @SuppressWarnings("unchecked")
    B put(int number, Object value) {
      if (value == null) {
        throw new NullPointerException("field " + number);
      }
      fields.put(number, value);
      return (B) this;
    }

    <M extends Message> M fill(M message) {
      message.fields.putAll(fields);
      return message;
    }
  }

  public static final class Data extends Message {
    public static Builder newBuilder() {
      return new Builder();
    }

    public Metric getMetric() {
      return (Metric) fields.get(1);
    }

    public CommonInfo getCommon() {
      return (CommonInfo) fields.get(2);
    }

    public static final class Builder extends MessageBuilder<Builder> {
      public Builder setMetric(Metric value) { return put(1, value); }
      public Builder setCommon(CommonInfo value) { return put(2, value); }

      public Data build() {
        return fill(new Data());
      }
    }
  }

  public static final class Metric extends Message {
    public static Builder newBuilder() {
      return new Builder();
    }

    public int getEventType() {
      return (Integer) get(1, 0);
    }

    public static final class Builder extends MessageBuilder<Builder> {
      public Builder setEventType(int value) { return put(1, value); }
      public Builder setTotalLaunchTime(long value) { return put(2, value); }
      public Builder setValue1(double value) { return put(11, value); }
      public Builder setValue2(double value) { return put(12, value); }
      public Builder setValue3(double value) { return put(13, value); }
      public Builder setValue4(double value) { return put(14, value); }
      public Builder setValue5(double value) { return put(15, value); }
      public Builder setValue6(double value) { return put(16, value); }
      public Builder setValue7(double value) { return put(17, value); }
      public Builder setValue8(double value) { return put(18, value); }
      public Builder setValue9(double value) { return put(19, value); }
      public Builder setValue10(double value) { return put(20, value); }
      public Builder setValue13(double value) { return put(23, value); }
      public Builder setValue14(double value) { return put(24, value); }
      public Builder setValue15(double value) { return put(25, value); }
      public Builder setValue16(double value) { return put(26, value); }
      public Builder setValue17(double value) { return put(27, value); }
      public Builder setValue18(double value) { return put(28, value); }
      public Builder setValue19(double value) { return put(29, value); }
      public Builder setDimension0(String value) { return put(40, value); }
      public Builder setDimension1(String value) { return put(41, value); }
      public Builder setDimension2(String value) { return put(42, value); }
      public Builder setDimension3(String value) { return put(43, value); }
      public Builder setValue0(double value) { return put(10, value); }
      public Builder setValue11(double value) { return put(21, value); }
      public Builder setValue12(double value) { return put(22, value); }
      public Builder setValue20(double value) { return put(30, value); }
      public Builder setValue21(double value) { return put(31, value); }
      public Builder setValue22(double value) { return put(32, value); }
      public Builder setValue23(double value) { return put(33, value); }
      public Builder setValue24(double value) { return put(34, value); }
      public Builder setValue25(double value) { return put(35, value); }
      public Builder setValue26(double value) { return put(36, value); }
      public Builder setValue27(double value) { return put(37, value); }
      public Builder setValue28(double value) { return put(38, value); }
      public Builder setValue29(double value) { return put(39, value); }
      public Builder setDimension4(String value) { return put(44, value); }
      public Builder setDimension5(String value) { return put(45, value); }
      public Builder setDimension6(String value) { return put(46, value); }
      public Builder setDimension7(String value) { return put(47, value); }
      public Builder setDimension8(String value) { return put(48, value); }
      public Builder setDimension9(String value) { return put(49, value); }
      public Builder setDimension10(String value) { return put(50, value); }
      public Builder setDimension11(String value) { return put(51, value); }
      public Builder setDimension12(String value) { return put(52, value); }
      public Builder setDimension13(String value) { return put(53, value); }
      public Builder setDimension14(String value) { return put(54, value); }
      public Builder setDimension15(String value) { return put(55, value); }
      public Builder setDimension16(String value) { return put(56, value); }
      public Builder setDimension17(String value) { return put(57, value); }
      public Builder setDimension18(String value) { return put(58, value); }
      public Builder setDimension19(String value) { return put(59, value); }
      public Builder setDimension20(String value) { return put(60, value); }
      public Builder setDimension21(String value) { return put(61, value); }
      public Builder setDimension22(String value) { return put(62, value); }
      public Builder setDimension23(String value) { return put(63, value); }
      public Builder setDimension24(String value) { return put(64, value); }
      public Builder setDimension25(String value) { return put(65, value); }
      public Builder setDimension26(String value) { return put(66, value); }
      public Builder setDimension27(String value) { return put(67, value); }
      public Builder setDimension28(String value) { return put(68, value); }
      public Builder setDimension29(String value) { return put(69, value); }
      public Builder setExtra(String value) { return put(70, value); }
      /** Value number {@code index} (0-29): field 10 + index. */
      public Builder setValue(int index, double value) { return put(10 + index, value); }
      /** Dimension number {@code index} (0-29): field 40 + index. */
      public Builder setDimension(int index, String value) { return put(40 + index, value); }

      public Metric build() {
        return fill(new Metric());
      }
    }
  }

  public static final class CommonInfo extends Message {
    public static Builder newBuilder() {
      return new Builder();
    }

    public static final class Builder extends MessageBuilder<Builder> {
      public Builder setSessionId(String value) { return put(1, value); }
      public Builder setDeSessionId(String value) { return put(2, value); }
      public Builder setDeviceId(String value) { return put(3, value); }
      public Builder setUserId(String value) { return put(4, value); }
      public Builder setRnBundleCount(int value) { return put(5, value); }
      public Builder setRnBundleVersion(String value) { return put(6, value); }
      public Builder setDeAppId(int value) { return put(7, value); }
      public Builder setAppName(String value) { return put(8, value); }
      public Builder setAppVersion(String value) { return put(9, value); }
      public Builder setSdkVersion(String value) { return put(10, value); }
      public Builder setOsVersion(String value) { return put(11, value); }
      public Builder setDevice(String value) { return put(12, value); }
      public Builder setConnectionType(int value) { return put(13, value); }
      public Builder setCarrier(String value) { return put(14, value); }
      public Builder setMobileOperator(String value) { return put(15, value); }
      public Builder setTotalRam(long value) { return put(16, value); }
      public Builder setFreeDisk(int value) { return put(17, value); }
      public Builder setNumOfCores(int value) { return put(18, value); }
      public Builder setScreenDensity(double value) { return put(19, value); }
      public Builder setTimeZone(String value) { return put(20, value); }
      public Builder setCountryCode(String value) { return put(21, value); }
      public Builder setFreeRam(long value) { return put(22, value); }
      public Builder setIsFirstLaunch(boolean value) { return put(23, value); }
      public Builder setIsFreshInstallation(boolean value) { return put(24, value); }
      public Builder setLatitude(double value) { return put(25, value); }
      public Builder setLongitude(double value) { return put(26, value); }
      public Builder setNetworkStatus(int value) { return put(27, value); }
      public Builder setBatteryLevel(long value) { return put(28, value); }
      public Builder setBatteryTemperature(long value) { return put(29, value); }
      public Builder setTimestamp(long value) { return put(30, value); }
      public Builder setIsDeviceRooted(boolean value) { return put(31, value); }

      public CommonInfo build() {
        return fill(new CommonInfo());
      }
    }
  }
}
