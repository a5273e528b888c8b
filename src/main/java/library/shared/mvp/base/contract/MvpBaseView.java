package library.shared.mvp.base.contract;

/** The view side of an MVP pair: a screen or part of one that a presenter drives. */
public interface MvpBaseView {
}
