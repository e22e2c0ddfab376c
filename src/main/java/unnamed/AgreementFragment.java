package unnamed;

/**
 * The agreement page that AppEnterActivity shows while no guide version is saved.
 */
public class AgreementFragment extends ContentFragment {

    @Override
    public void setup() {
    }
}
