package cn.zaldarix.app.manager.mvpbase;

/**
 * MVP Presenter
 */
public interface IPresenter {

    /**
     * 界面销毁时解除与 View 的关联
     */
    void onDetach();
}
