// Stand-in for the Baidu location SDK's LocationClientOption (not served by any registry).
// The app only declares a field of this type and never uses it.
package com.baidu.location;

public class LocationClientOption {
}
