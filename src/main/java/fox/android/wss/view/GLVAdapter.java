/*
 * Shows group list nodes as rows of a list view, one text row per node. Newlines in a node's label
 * become spaces, and long labels get smaller text.
 */
package fox.android.wss.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import fox.android.wss.R;

import jargon.android.x.DBG;

import java.util.ArrayList;

    /**
        This will render a group of nodes using a normal list view.
     */
    class GLVAdapter extends ArrayAdapter<GroupListView.Node>
    {
        private final ArrayList<GroupListView.Node> nodes;

        GLVAdapter(Context context, ArrayList<GroupListView.Node> ns){
            super(context, R.layout.grouplistviewitem, ns);
            // The same list that was given to ArrayAdapter, so positions line up with the
            // adapter's count.
            nodes = ns;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            try{
                LayoutInflater inflater = (LayoutInflater)
                    getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // attachToRoot is false, so the list view adds the row to parent itself.
                view = inflater.inflate(R.layout.grouplistviewitem, parent, false);

                TextView t = (TextView)view.findViewById(R.id.grouplistviewitem);

                GroupListView.Node n = nodes.get(position);
                
                String label = n.label.replaceAll("\n"," ");
                // A label longer than 50 characters after flattening drops to text size 10; a 60
                // character label shrinks, while a 50 character one keeps the layout's size.
                if(label != null && label.length() > 50){
                    t.setTextSize(10.0f);
                }

                t.setText(label);
            }
            catch(Exception x){
                // On any failure the error is logged and the row built so far is returned, or null
                // if inflation failed.
                DBG.msg(x);
            }
            return(view);
        }
    }
