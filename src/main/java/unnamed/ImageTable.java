package unnamed;

/**
 * Image indices looked up once from resource pack 2.
 */
public final class ImageTable {
    private int[] imageIds = new int[9];

    public ImageTable() {
        imageIds[0] = GameCanvas.resourcePacks[2].addSprite(GameCanvas.resourceKeys.tileAt('\u0003'));
        imageIds[1] = GameCanvas.resourcePacks[2].addSprite(GameCanvas.resourceKeys.tileAt('\u0004'));
        imageIds[2] = GameCanvas.resourcePacks[2].addSprite(GameCanvas.resourceKeys.tileAt('\u0005'));
        imageIds[3] = GameCanvas.resourcePacks[2].addSprite(GameCanvas.resourceKeys.tileAt('\n'));
        imageIds[4] = GameCanvas.resourcePacks[2].addSprite(GameCanvas.resourceKeys.tileAt('\u0006'));
        imageIds[5] = GameCanvas.resourcePacks[2].addSprite(GameCanvas.resourceKeys.tileAt('\u0007'));
        imageIds[6] = GameCanvas.resourcePacks[2].addSprite(GameCanvas.resourceKeys.tileAt('\b'));
        imageIds[7] = GameCanvas.resourcePacks[2].addSprite(GameCanvas.resourceKeys.tileAt('\u0002'));
        imageIds[8] = GameCanvas.resourcePacks[2].addSprite(GameCanvas.resourceKeys.tileAt('\u000b'));
    }

    /**
     * Returns the image at the given index, or {@code null} if out of range.
     */
    public final SpriteImage getImage(int index) {
        return (index >= 0 && index < 9) ? GameCanvas.resourcePacks[2].get(imageIds[index]) : null;
    }
}
