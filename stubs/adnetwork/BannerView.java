// Stand-in for an outside banner ad network (not rebuilt): a banner is a plain placeholder box.
package adnetwork;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class BannerView extends TextView {
    public final String placement;

    public BannerView(Context context, String placement) {
        super(context);
        this.placement = placement;
        setText("Ad");
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.LTGRAY);
        setTextColor(Color.BLACK);
        setMinHeight(100);
    }
}
