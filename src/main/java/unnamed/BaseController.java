package unnamed;

public abstract class BaseController<T extends Ad2> extends AdActionHandler<T> {
    private static final String TAG = BaseController.class.getCanonicalName();


}
