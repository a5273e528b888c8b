package library.shared.mvp.base.contract;

/** The presenter side of an MVP pair: it holds its view between attachView and detachView. */
public abstract class MvpBasePresenter<V extends MvpBaseView> {
    private V view;

    public void attachView(V view) {
        this.view = view;
    }

    public void detachView() {
        view = null;
    }

    public V getView() {
        return view;
    }

    public boolean isViewAttach() {
        return view != null;
    }
}
