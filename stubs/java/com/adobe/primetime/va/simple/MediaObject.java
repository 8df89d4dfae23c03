/* Stand-in for the Adobe Mobile / Media Heartbeat SDK (not served by the registry): called members only. Events are accepted and dropped. */
package com.adobe.primetime.va.simple;

public class MediaObject {
}
