package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.flexbox.FlexboxLayout;

import solrilix.bsg.workingessence.gui.views.viewer.interval.IntervalView;
import solrilix.bsg.workinghours4b.gui.views.IconColorView;
import solrilix.bsg.workinghours4b.gui.views.dateInterval.VerticalDateIntervalFieldView;
import solrilix.bsg.workinghours4b.gui.views.events.EventJobView;

/**
 * Binding for a layout with 41 required child views under a RelativeLayout root. Every field is
 * non-null once constructed, because bind builds an instance only after every lookup succeeds.
 */
public final class IntervalEventDetailBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout firstLayout;

  @NonNull
  public final LinearLayout secondLayout;

  @NonNull
  public final LinearLayout thirdLayout;

  @NonNull
  public final LinearLayout fourthLayout;

  @NonNull
  public final LinearLayout fifthLayout;

  @NonNull
  public final LinearLayout sixthLayout;

  @NonNull
  public final LinearLayout seventhLayout;

  @NonNull
  public final LinearLayout eighthLayout;

  @NonNull
  public final FlexboxLayout flexboxLayout;

  @NonNull
  public final LinearLayout ninthLayout;

  @NonNull
  public final LinearLayout tenthLayout;

  @NonNull
  public final LinearLayout eleventhLayout;

  @NonNull
  public final IconColorView iconColorView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final IntervalView firstIntervalView;

  @NonNull
  public final IntervalView secondIntervalView;

  @NonNull
  public final IntervalView thirdIntervalView;

  @NonNull
  public final IntervalView fourthIntervalView;

  @NonNull
  public final IntervalView fifthIntervalView;

  @NonNull
  public final TextView firstText;

  @NonNull
  public final TextView secondText;

  @NonNull
  public final TextView thirdText;

  @NonNull
  public final TextView fourthText;

  @NonNull
  public final TextView fifthText;

  @NonNull
  public final TextView sixthText;

  @NonNull
  public final TextView seventhText;

  @NonNull
  public final TextView eighthText;

  @NonNull
  public final TextView ninthText;

  @NonNull
  public final TextView tenthText;

  @NonNull
  public final TextView eleventhText;

  @NonNull
  public final TextView twelfthText;

  @NonNull
  public final TextView thirteenthText;

  @NonNull
  public final TextView fourteenthText;

  @NonNull
  public final TextView fifteenthText;

  @NonNull
  public final TextView sixteenthText;

  @NonNull
  public final TextView seventeenthText;

  @NonNull
  public final TextView eighteenthText;

  @NonNull
  public final TextView nineteenthText;

  @NonNull
  public final TextView twentiethText;

  @NonNull
  public final VerticalDateIntervalFieldView dateIntervalView;

  @NonNull
  public final EventJobView eventJobView;

  /**
   * Parameters follow the order bind looks the views up in. Many share a type, such as twenty
   * TextViews and five IntervalViews, so swapping two of them still compiles but binds the wrong
   * views to the fields.
   */
  private IntervalEventDetailBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout firstLayout, @NonNull LinearLayout secondLayout,
      @NonNull LinearLayout thirdLayout, @NonNull LinearLayout fourthLayout,
      @NonNull LinearLayout fifthLayout, @NonNull LinearLayout sixthLayout,
      @NonNull LinearLayout seventhLayout, @NonNull LinearLayout eighthLayout,
      @NonNull FlexboxLayout flexboxLayout, @NonNull LinearLayout ninthLayout,
      @NonNull LinearLayout tenthLayout, @NonNull LinearLayout eleventhLayout,
      @NonNull IconColorView iconColorView, @NonNull ImageView imageView,
      @NonNull IntervalView firstIntervalView, @NonNull IntervalView secondIntervalView,
      @NonNull IntervalView thirdIntervalView, @NonNull IntervalView fourthIntervalView,
      @NonNull IntervalView fifthIntervalView, @NonNull TextView firstText,
      @NonNull TextView secondText, @NonNull TextView thirdText, @NonNull TextView fourthText,
      @NonNull TextView fifthText, @NonNull TextView sixthText, @NonNull TextView seventhText,
      @NonNull TextView eighthText, @NonNull TextView ninthText, @NonNull TextView tenthText,
      @NonNull TextView eleventhText, @NonNull TextView twelfthText,
      @NonNull TextView thirteenthText, @NonNull TextView fourteenthText,
      @NonNull TextView fifteenthText, @NonNull TextView sixteenthText,
      @NonNull TextView seventeenthText, @NonNull TextView eighteenthText,
      @NonNull TextView nineteenthText, @NonNull TextView twentiethText,
      @NonNull VerticalDateIntervalFieldView dateIntervalView, @NonNull EventJobView eventJobView) {
    this.rootView = rootView;
    this.firstLayout = firstLayout;
    this.secondLayout = secondLayout;
    this.thirdLayout = thirdLayout;
    this.fourthLayout = fourthLayout;
    this.fifthLayout = fifthLayout;
    this.sixthLayout = sixthLayout;
    this.seventhLayout = seventhLayout;
    this.eighthLayout = eighthLayout;
    this.flexboxLayout = flexboxLayout;
    this.ninthLayout = ninthLayout;
    this.tenthLayout = tenthLayout;
    this.eleventhLayout = eleventhLayout;
    this.iconColorView = iconColorView;
    this.imageView = imageView;
    this.firstIntervalView = firstIntervalView;
    this.secondIntervalView = secondIntervalView;
    this.thirdIntervalView = thirdIntervalView;
    this.fourthIntervalView = fourthIntervalView;
    this.fifthIntervalView = fifthIntervalView;
    this.firstText = firstText;
    this.secondText = secondText;
    this.thirdText = thirdText;
    this.fourthText = fourthText;
    this.fifthText = fifthText;
    this.sixthText = sixthText;
    this.seventhText = seventhText;
    this.eighthText = eighthText;
    this.ninthText = ninthText;
    this.tenthText = tenthText;
    this.eleventhText = eleventhText;
    this.twelfthText = twelfthText;
    this.thirteenthText = thirteenthText;
    this.fourteenthText = fourteenthText;
    this.fifteenthText = fifteenthText;
    this.sixteenthText = sixteenthText;
    this.seventeenthText = seventeenthText;
    this.eighteenthText = eighteenthText;
    this.nineteenthText = nineteenthText;
    this.twentiethText = twentiethText;
    this.dateIntervalView = dateIntervalView;
    this.eventJobView = eventJobView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IntervalEventDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach false because an attaching inflate returns the parent, while bind needs
    // the new root. The parent still supplies layout params.
    View root = inflater.inflate(2131493261, parent, false);
    // attachToParent true needs a non-null parent, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IntervalEventDetailBinding bind(@NonNull View rootView) {
    // Set before each lookup, so after a break it holds the id of the view that was absent.
    int id;
    // Each failed lookup leaves this block, and only the first absent view in this order is
    // reported. Reordering the lookups changes which id appears in the exception, not whether one
    // is thrown.
    missingId: {
      id = 2131296731;
      // findChildViewById searches all descendants of rootView. The result is cast to the declared
      // type at the assignment, so a view of the wrong type throws ClassCastException rather than
      // the missing-view exception.
      LinearLayout firstLayout = ViewBindings.findChildViewById(rootView, id);
      if (firstLayout == null) {
        break missingId;
      }

      id = 2131296755;
      LinearLayout secondLayout = ViewBindings.findChildViewById(rootView, id);
      if (secondLayout == null) {
        break missingId;
      }

      id = 2131296764;
      LinearLayout thirdLayout = ViewBindings.findChildViewById(rootView, id);
      if (thirdLayout == null) {
        break missingId;
      }

      id = 2131296774;
      LinearLayout fourthLayout = ViewBindings.findChildViewById(rootView, id);
      if (fourthLayout == null) {
        break missingId;
      }

      id = 2131296811;
      LinearLayout fifthLayout = ViewBindings.findChildViewById(rootView, id);
      if (fifthLayout == null) {
        break missingId;
      }

      id = 2131296815;
      LinearLayout sixthLayout = ViewBindings.findChildViewById(rootView, id);
      if (sixthLayout == null) {
        break missingId;
      }

      id = 2131296820;
      LinearLayout seventhLayout = ViewBindings.findChildViewById(rootView, id);
      if (seventhLayout == null) {
        break missingId;
      }

      id = 2131296821;
      LinearLayout eighthLayout = ViewBindings.findChildViewById(rootView, id);
      if (eighthLayout == null) {
        break missingId;
      }

      // The other two bindings read this id as a LinearLayout. Here it must be a FlexboxLayout,
      // which is not a LinearLayout, or the assignment throws ClassCastException. The ordinal
      // names skip it, so it sits between eighthLayout and ninthLayout.
      id = 2131296830;
      FlexboxLayout flexboxLayout = ViewBindings.findChildViewById(rootView, id);
      if (flexboxLayout == null) {
        break missingId;
      }

      id = 2131296832;
      LinearLayout ninthLayout = ViewBindings.findChildViewById(rootView, id);
      if (ninthLayout == null) {
        break missingId;
      }

      id = 2131296867;
      LinearLayout tenthLayout = ViewBindings.findChildViewById(rootView, id);
      if (tenthLayout == null) {
        break missingId;
      }

      id = 2131296900;
      LinearLayout eleventhLayout = ViewBindings.findChildViewById(rootView, id);
      if (eleventhLayout == null) {
        break missingId;
      }

      id = 2131297272;
      IconColorView iconColorView = ViewBindings.findChildViewById(rootView, id);
      if (iconColorView == null) {
        break missingId;
      }

      id = 2131297370;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      // The other bindings need a single IntervalView under a shared id. This layout instead needs
      // five IntervalViews, each under its own id.
      id = 2131297387;
      IntervalView firstIntervalView = ViewBindings.findChildViewById(rootView, id);
      if (firstIntervalView == null) {
        break missingId;
      }

      id = 2131297389;
      IntervalView secondIntervalView = ViewBindings.findChildViewById(rootView, id);
      if (secondIntervalView == null) {
        break missingId;
      }

      id = 2131297391;
      IntervalView thirdIntervalView = ViewBindings.findChildViewById(rootView, id);
      if (thirdIntervalView == null) {
        break missingId;
      }

      id = 2131297392;
      IntervalView fourthIntervalView = ViewBindings.findChildViewById(rootView, id);
      if (fourthIntervalView == null) {
        break missingId;
      }

      id = 2131297394;
      IntervalView fifthIntervalView = ViewBindings.findChildViewById(rootView, id);
      if (fifthIntervalView == null) {
        break missingId;
      }

      id = 2131297453;
      TextView firstText = ViewBindings.findChildViewById(rootView, id);
      if (firstText == null) {
        break missingId;
      }

      id = 2131297519;
      TextView secondText = ViewBindings.findChildViewById(rootView, id);
      if (secondText == null) {
        break missingId;
      }

      id = 2131297520;
      TextView thirdText = ViewBindings.findChildViewById(rootView, id);
      if (thirdText == null) {
        break missingId;
      }

      id = 2131297526;
      TextView fourthText = ViewBindings.findChildViewById(rootView, id);
      if (fourthText == null) {
        break missingId;
      }

      id = 2131297575;
      TextView fifthText = ViewBindings.findChildViewById(rootView, id);
      if (fifthText == null) {
        break missingId;
      }

      id = 2131297677;
      TextView sixthText = ViewBindings.findChildViewById(rootView, id);
      if (sixthText == null) {
        break missingId;
      }

      id = 2131297678;
      TextView seventhText = ViewBindings.findChildViewById(rootView, id);
      if (seventhText == null) {
        break missingId;
      }

      // This id is lower than seventhText's. Lookups follow field order, not id order, so field
      // order decides which absent view is reported.
      id = 2131297673;
      TextView eighthText = ViewBindings.findChildViewById(rootView, id);
      if (eighthText == null) {
        break missingId;
      }

      // ninthText, nineteenthText and twentiethText use the ids that IntervalEventBinding binds as
      // endText, durationText and valueText. Views must be matched across bindings by id, not by
      // field name.
      id = 2131297682;
      TextView ninthText = ViewBindings.findChildViewById(rootView, id);
      if (ninthText == null) {
        break missingId;
      }

      id = 2131297702;
      TextView tenthText = ViewBindings.findChildViewById(rootView, id);
      if (tenthText == null) {
        break missingId;
      }

      id = 2131297703;
      TextView eleventhText = ViewBindings.findChildViewById(rootView, id);
      if (eleventhText == null) {
        break missingId;
      }

      id = 2131297709;
      TextView twelfthText = ViewBindings.findChildViewById(rootView, id);
      if (twelfthText == null) {
        break missingId;
      }

      id = 2131297698;
      TextView thirteenthText = ViewBindings.findChildViewById(rootView, id);
      if (thirteenthText == null) {
        break missingId;
      }

      id = 2131297699;
      TextView fourteenthText = ViewBindings.findChildViewById(rootView, id);
      if (fourteenthText == null) {
        break missingId;
      }

      id = 2131297700;
      TextView fifteenthText = ViewBindings.findChildViewById(rootView, id);
      if (fifteenthText == null) {
        break missingId;
      }

      id = 2131297727;
      TextView sixteenthText = ViewBindings.findChildViewById(rootView, id);
      if (sixteenthText == null) {
        break missingId;
      }

      id = 2131297728;
      TextView seventeenthText = ViewBindings.findChildViewById(rootView, id);
      if (seventeenthText == null) {
        break missingId;
      }

      id = 2131297733;
      TextView eighteenthText = ViewBindings.findChildViewById(rootView, id);
      if (eighteenthText == null) {
        break missingId;
      }

      id = 2131297829;
      TextView nineteenthText = ViewBindings.findChildViewById(rootView, id);
      if (nineteenthText == null) {
        break missingId;
      }

      id = 2131297834;
      TextView twentiethText = ViewBindings.findChildViewById(rootView, id);
      if (twentiethText == null) {
        break missingId;
      }

      id = 2131298529;
      VerticalDateIntervalFieldView dateIntervalView = ViewBindings.findChildViewById(rootView, id);
      if (dateIntervalView == null) {
        break missingId;
      }

      id = 2131298533;
      EventJobView eventJobView = ViewBindings.findChildViewById(rootView, id);
      if (eventJobView == null) {
        break missingId;
      }

      // The root must be a RelativeLayout or this cast throws ClassCastException, even after all
      // 41 lookups succeed.
      return new IntervalEventDetailBinding((RelativeLayout) rootView, firstLayout, secondLayout,
          thirdLayout, fourthLayout, fifthLayout, sixthLayout, seventhLayout, eighthLayout,
          flexboxLayout, ninthLayout, tenthLayout, eleventhLayout, iconColorView, imageView,
          firstIntervalView, secondIntervalView, thirdIntervalView, fourthIntervalView,
          fifthIntervalView, firstText, secondText, thirdText, fourthText, fifthText, sixthText,
          seventhText, eighthText, ninthText, tenthText, eleventhText, twelfthText, thirteenthText,
          fourteenthText, fifteenthText, sixteenthText, seventeenthText, eighteenthText,
          nineteenthText, twentiethText, dateIntervalView, eventJobView);
    }
    // Reached only through a break. getResourceName turns the failing id into its resource name
    // and throws Resources.NotFoundException if the id is unknown.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
