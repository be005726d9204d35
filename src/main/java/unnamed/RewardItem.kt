/*
 * Reward value object that satisfies both MarkerInterface and AppLovin's MaxReward. toString
 * renders it as label:amount, for example coins:10.
 */
package unnamed

import com.applovin.mediation.MaxReward

/** A granted reward: its amount and label. */
class RewardItem(private val amount: Int, private val label: String) : MarkerInterface, MaxReward {
    override fun getAmount(): Int = amount

    override fun getLabel(): String = label

    override fun toString(): String = "$label:$amount"
}
