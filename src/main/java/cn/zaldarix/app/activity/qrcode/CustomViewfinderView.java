/*
 * Draws the scanner overlay on top of the camera preview. First it darkens everything outside the
 * framing rectangle. If a result bitmap is set, it draws that bitmap inside the frame. Otherwise
 * it draws a moving green gradient line and marks candidate points reported during decoding. While
 * no result is shown, each draw moves the line and asks for a redraw of the frame area only, which
 * keeps the animation going.
 */
package cn.zaldarix.app.activity.qrcode;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;

import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.ViewfinderView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CustomViewfinderView extends ViewfinderView {

	public LinearGradient gradient;
	public int scanLineOffset = 0;
	/**
	 * Fractions along the gradient: the start, the middle and the end.
	 */
	public float[] gradientPositions = { 0, 0.5f, 1 };
	/**
	 * The three colours share the RGB 8FBE3D. The ends are fully transparent and the middle has
	 * alpha 0x40 (64 of 255), so the line fades out toward its edges.
	 */
	public int[] gradientColors = { 0x008FBE3D, 0x408FBE3D, 0x008FBE3D };

	public CustomViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onDraw(Canvas canvas) {
		refreshSizes();
		if ((this.framingRect == null) || (this.previewFramingRect == null)) {
			return;
		}
		Rect frame = this.framingRect;
		Rect previewFrame = this.previewFramingRect;
		int width = canvas.getWidth();
		int height = canvas.getHeight();
		this.paint.setColor(-7356867);
		// The surround uses resultColor while a result bitmap is shown and maskColor otherwise.
		this.paint.setColor(this.resultBitmap != null ? this.resultColor : this.maskColor);
		// These four rectangles cover the area above, left of, right of and below the frame.
		canvas.drawRect(0.0F, 0.0F, width, frame.top, this.paint);
		canvas.drawRect(0.0F, frame.top, frame.left, frame.bottom, this.paint);
		canvas.drawRect(frame.right, frame.top, width, frame.bottom, this.paint);
		canvas.drawRect(0.0F, frame.bottom, width, height, this.paint);
		if (this.resultBitmap != null) {
			this.paint.setAlpha(160);
			canvas.drawBitmap(this.resultBitmap, null, frame, this.paint);
		} else {
			// 自定义渐变色扫描线
			scanLineOffset += 5;
			// The line wraps back to the top. Example: for a frame 600 high, the offset reaches
			// 600 and is still drawn; the next draw gives 605, which resets it to 0.
			if (scanLineOffset > frame.height()) {
				scanLineOffset = 0;
			}
			// The line is 10 pixels tall and inset 1 pixel on each side. Near the bottom it can
			// extend up to 10 pixels past frame.bottom.
			gradient = new LinearGradient(frame.left + 1, frame.top + scanLineOffset, frame.right - 1,
					frame.top + 10 + scanLineOffset, gradientColors, gradientPositions, Shader.TileMode.CLAMP);
			paint.setShader(gradient);
			canvas.drawRect(frame.left + 1, frame.top + scanLineOffset, frame.right - 1, frame.top + 10
					+ scanLineOffset, this.paint);
			// Clearing the shader makes the point circles below draw in a plain colour.
			paint.setShader(null);

			// Scales preview coordinates into frame coordinates. Example: a frame 600 wide over a
			// preview 300 wide gives scaleX 2, so x=100 is drawn at frame.left+200.
			float scaleX = (float) frame.width() / previewFrame.width();
			float scaleY = (float) frame.height() / previewFrame.height();
			List<ResultPoint> currentPoints = this.possibleResultPoints;
			List<ResultPoint> lastPoints = this.lastPossibleResultPoints;
			int left = frame.left;
			int top = frame.top;
			if (currentPoints.isEmpty()) {
				this.lastPossibleResultPoints = null;
			} else {
				// Current points move to lastPossibleResultPoints and a fresh list collects new
				// ones. Each point is drawn large once, then small and faint once, then dropped.
				this.possibleResultPoints = new ArrayList<>(5);
				this.lastPossibleResultPoints = currentPoints;
				this.paint.setAlpha(160);
				this.paint.setColor(this.resultPointColor);
				Iterator<ResultPoint> currentIterator = currentPoints.iterator();
				while (currentIterator.hasNext()) {
					ResultPoint point = currentIterator.next();
					canvas.drawCircle((int) (scaleX * point.getX()) + left, (int) (scaleY * point.getY()) + top, 6.0F, this.paint);
				}
			}
			if (lastPoints != null) {
				this.paint.setAlpha(80);
				this.paint.setColor(this.resultPointColor);
				Iterator<ResultPoint> lastIterator = lastPoints.iterator();
				while (lastIterator.hasNext()) {
					ResultPoint point = lastIterator.next();
					canvas.drawCircle((int) (scaleX * point.getX()) + left, (int) (scaleY * point.getY()) + top, 3.0F, this.paint);
				}
			}
			// Redraws only the frame rectangle after 4 ms, which drives the scan-line animation.
			postInvalidateDelayed(4, frame.left, frame.top, frame.right, frame.bottom);

		}

	}

}
