// Stand-in for what BIGO Ads' ad requests share: the slot id.
package sg.bigo.ads.api;

public class AdRequest {
    final String slotId;

    AdRequest(String slotId) {
        this.slotId = slotId;
    }

    public String getSlotId() {
        return slotId;
    }
}
