package epoch.zip.lock.books.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * RelativeLayout subclass whose four constructors all store the context and run the same init
 * step. It can therefore be created in code or inflated from layout XML.
 */
public class LockScreenView extends RelativeLayout {
	private Context context = null;
	private View view = null;
	
	public LockScreenView(Context context) {
		super(context);
		this.context = context;		
		init();
	}
	
	public LockScreenView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;		
		init();
	}
	
	public LockScreenView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;		
		init();
	}

	/**
	 * The four-argument RelativeLayout constructor exists only from API level 21, so this
	 * constructor must not be called on older devices.
	 */
	@TargetApi(21)
	public LockScreenView(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		this.context = context;		
		init();
	}
	
	private void init(){
		
	}
}
