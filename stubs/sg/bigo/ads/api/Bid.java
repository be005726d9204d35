// Stand-in for BIGO Ads' bid of a loaded ad: its price, and the win/loss notices it was sent.
package sg.bigo.ads.api;

public class Bid {
    /** Test trigger: the price (per mille) the next loaded ads bid; 0 until set. */
    public static volatile double nextPrice;
    private final double price;
    private Double lossPrice;
    private String lossWinner;
    private int lossReason;

    Bid(double price) {
        this.price = price;
    }

    public double getPrice() {
        return price;
    }

    /**
     * Records nothing here, whereas BIGO Ads sends the win notice on.
     */
    public void notifyWin(Double secondPrice, String secondBidder) {
    }

    public void notifyLoss(Double firstPrice, String firstBidder, int lossReason) {
        this.lossPrice = firstPrice;
        this.lossWinner = firstBidder;
        this.lossReason = lossReason;
    }

    public Double getLossPrice() {
        return lossPrice;
    }

    public String getLossWinner() {
        return lossWinner;
    }

    public int getLossReason() {
        return lossReason;
    }
}
