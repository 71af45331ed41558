/*
 * Lists training class categories, showing each TrainClass's type name in a single TextView per
 * row. getView inflates trainclassadapter only when no recycled view is given, and keeps the
 * TextView in a HolderView tag for later reuse.
 */
package cc.jalnotra.jy365.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cc.jalnotra.jy365.data.TrainClass;

import com.jy365.zhengzhou.R;

import java.io.Serializable;
import java.util.List;

/**
 * 内容：
 *	主要内容		1.培训班分类列表适配器
 */
public class TrainClassAdapter extends BaseAdapter {

    private Context context;
    private List<TrainClass> list;

    public TrainClassAdapter(Context context, List<TrainClass> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int index) {
        return list.get(index);
    }

    @Override
    public long getItemId(int index) {
        // Row ids are list positions, so they shift when items are inserted or removed.
        return index;
    }

    @Override
    public View getView(int index, View view, ViewGroup parent) {
        TrainClass lTrainClass = list.get(index);
        HolderView lHolderView = null;
        if (view == null) {
            view = LayoutInflater.from(this.context).inflate(R.layout.trainclassadapter, null);
            lHolderView = new HolderView();
            lHolderView.setTrainClasstxt((TextView) view.findViewById(R.id.TrainClasstxt));
            view.setTag(lHolderView);
        } else {
            lHolderView = (HolderView) view.getTag();
        }
        // A null entry leaves the recycled row's old type name in place.
        if (lTrainClass != null) {
            lHolderView.getTrainClasstxt().setText(
                    lTrainClass.getTypename());
        }
        return view;
    }

    /**
     * Holds the row's one TextView so that rebinding a recycled row skips findViewById.
     */
    class HolderView implements Serializable {
        private static final long serialVersionUID = 8202294968497901240L;
        private TextView TrainClasstxt;

        public TextView getTrainClasstxt() {
            return TrainClasstxt;
        }

        public void setTrainClasstxt(TextView TrainClasstxt) {
            this.TrainClasstxt = TrainClasstxt;
        }
    }
}
