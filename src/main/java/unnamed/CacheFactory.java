package unnamed;

public class CacheFactory {

    public static ImageCache create(ImageCache.CacheConfig config) {
        return new ImageCache(config);
    }
}
