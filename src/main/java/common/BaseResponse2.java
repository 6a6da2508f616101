package common;

/** The response base, bridge.BaseResponse2, under this package's name. */
public class BaseResponse2 extends bridge.BaseResponse2 {
}
