/*
 * Sets up a shared navigation bar inside a given view. It sets the title and decides, for each
 * side button, whether the button is shown and whether its value is loaded as an image or set as
 * text.
 */
package zalvito.luotuo.cs;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import zalvito.luotuo.R;
import zalvito.luotuo.ocx.GlideLoader;

public class myNavBar {
    public static void Navbar_init(View myView, boolean havenavbar, String _title, boolean showLeft, String leftBtnTxtOrIMG, boolean showRight, String rightBtnTxtOrIMG){
        View NavBarlay=myView.findViewById(R.id.NavBarRlay);
        // Hiding the bar does not end the setup, so the title and buttons are still set while the
        // bar is GONE.
        if(!havenavbar){
            NavBarlay.setVisibility(View.GONE);
        }
        TextView TitleTV=NavBarlay.findViewById(R.id.NavBar_title_TextView);
        TitleTV.setText(_title);
        Button Navbar_Left_Button=NavBarlay.findViewById(R.id.NavBar_Left_Button);
        // A button is shown only when its value is non-empty and its flag is true; otherwise it is
        // INVISIBLE and keeps its layout space. Values starting with http or ico_ go to
        // GlideLoader, and any other value, such as "Back", becomes the button text. A null value
        // throws.
        if(leftBtnTxtOrIMG.length()>0&showLeft){
            Navbar_Left_Button.setVisibility(View.VISIBLE);
            if(leftBtnTxtOrIMG.startsWith("http")|leftBtnTxtOrIMG.startsWith("ico_")){
                GlideLoader.loadImageInbackGround(leftBtnTxtOrIMG,Navbar_Left_Button);
            }else{
                Navbar_Left_Button.setText(leftBtnTxtOrIMG);
            }
        }else{
            Navbar_Left_Button.setVisibility(View.INVISIBLE);
        }
        Button Navbar_Right_Button=NavBarlay.findViewById(R.id.NavBar_Right_Button);
        if(rightBtnTxtOrIMG.length()>0&showRight){
            Navbar_Right_Button.setVisibility(View.VISIBLE);
            if(rightBtnTxtOrIMG.startsWith("http")|rightBtnTxtOrIMG.startsWith("ico_")){
                GlideLoader.loadImageInbackGround(rightBtnTxtOrIMG,Navbar_Right_Button);
            }else{
                Navbar_Right_Button.setText(rightBtnTxtOrIMG);
            }
        }else{
            Navbar_Right_Button.setVisibility(View.INVISIBLE);
        }
    }
}
