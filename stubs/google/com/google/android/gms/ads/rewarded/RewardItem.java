// Stand-in of the Google Mobile Ads SDK for running here: the reward handed to OnUserEarnedRewardListener.
package com.google.android.gms.ads.rewarded;

/**
 * Carries no amount or type, unlike the SDK's RewardItem.
 */
public class RewardItem {
}
