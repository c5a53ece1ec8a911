/*
 * Outcome of one vehicle command. It holds a success flag and the message that the control screen
 * shows.
 */
package cn.zaldarix.app.activity.bluetoothPresenter;

/**
 * 一次车辆控制(开门/锁门/鸣笛)的执行结果
 */
public class ControlResult {

	private boolean success;
	private String message;

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
