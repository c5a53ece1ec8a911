/*
 * Contract for a view that is handed the presenter that drives it.
 */
package cn.zaldarix.app.manager.mvpbase;

/**
 * MVP View
 */
public interface IView<P> {

    void setPresenter(P presenter);
}
