package unnamed;

/**
 * Image indices looked up once from resource pack 2.
 */
public final class ImageTable {
    private int[] imageIds = new int[9];

    public ImageTable() {
        imageIds[0] = Engine.resourcePacks[2].findIndex(Engine.resourceKeys.keyFor('\u0003'));
        imageIds[1] = Engine.resourcePacks[2].findIndex(Engine.resourceKeys.keyFor('\u0004'));
        imageIds[2] = Engine.resourcePacks[2].findIndex(Engine.resourceKeys.keyFor('\u0005'));
        imageIds[3] = Engine.resourcePacks[2].findIndex(Engine.resourceKeys.keyFor('\n'));
        imageIds[4] = Engine.resourcePacks[2].findIndex(Engine.resourceKeys.keyFor('\u0006'));
        imageIds[5] = Engine.resourcePacks[2].findIndex(Engine.resourceKeys.keyFor('\u0007'));
        imageIds[6] = Engine.resourcePacks[2].findIndex(Engine.resourceKeys.keyFor('\b'));
        imageIds[7] = Engine.resourcePacks[2].findIndex(Engine.resourceKeys.keyFor('\u0002'));
        imageIds[8] = Engine.resourcePacks[2].findIndex(Engine.resourceKeys.keyFor('\u000b'));
    }

    /**
     * Returns the image at the given index, or {@code null} if out of range.
     */
    public final SpriteImage getImage(int index) {
        return (index >= 0 && index < 9) ? Engine.resourcePacks[2].getImage(imageIds[index]) : null;
    }
}
