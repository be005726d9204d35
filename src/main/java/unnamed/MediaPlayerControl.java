package unnamed;

public interface MediaPlayerControl {
    int getCurrentPosition();

    int getDuration();

    int getBufferPercentage();

    void seekTo(int pos);
}
