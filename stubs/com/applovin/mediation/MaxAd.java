// Stand-in for the AppLovin MAX ad SDK and its ad service, which are not rebuilt (see README).
package com.applovin.mediation;

public class MaxAd {
}
