/* Stand-in for the in-house ad SDK's event, posted on EventBus once the short-video SDK is ready. */
package com.yingyongduoduo.ad.event;

public class ShortVideoInitSucceedEvent {
}
