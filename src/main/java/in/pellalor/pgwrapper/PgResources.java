/*
 * Groups integer resource identifiers into nested holder classes by kind: a styleable attribute
 * array and its indices, dimensions, drawables, view ids, layouts, strings and attributes. Every
 * member is a static final constant, so each value is fixed and read directly. CardType takes its
 * card icons and CVV hint icons from Drawables. The CardDetails array and its CardDetails_ indices
 * line up with Attrs, so looking up an index in the array gives the matching Attrs value.
 */
package in.pellalor.pgwrapper;

/**
 * generated R class
 */
public final class PgResources {
    /**
     * Holds the CardDetails attribute set and each attribute's position within it. An index here
     * is only meaningful against this exact array, so reordering the array without renumbering the
     * indices would make every lookup return a different attribute.
     */
    public static final class CardDetailsStyleable {
        /**
         * The eleven values are in ascending order and each equals one constant in Attrs, so this
         * array and Attrs must change together.
         */
        public static final int[] CardDetails = new int[]{2130772143, 2130772144, 2130772145, 2130772146, 2130772147, 2130772148, 2130772149, 2130772150, 2130772151, 2130772152, 2130772153};
        public static final int CardDetails_editTextBackgroundColor = 3;
        public static final int CardDetails_editTextInvalidBackgroundColor = 5;
        public static final int CardDetails_editTextValidBackgroundColor = 4;
        public static final int CardDetails_saveCardOptionEnabled = 8;
        public static final int CardDetails_saveCardOptionVisible = 7;
        public static final int CardDetails_shouldShowNameField = 6;
        public static final int CardDetails_shouldShowWhatIsCVV = 10;
        public static final int CardDetails_shouldValidateNameField = 9;
        public static final int CardDetails_textErrorColor = 2;
        /**
         * Index 0 picks the first array element, 2130772143, which is Attrs.textHintColor;
         * likewise index 3 picks 2130772146, which is Attrs.editTextBackgroundColor.
         */
        public static final int CardDetails_textHintColor = 0;
        public static final int CardDetails_textRegularColor = 1;
    }

    /**
     * Only the dimension identifiers for margins and for field and icon sizes live here, not the
     * measurements themselves.
     */
    public static final class Dimens {
        public static final int activity_horizontal_margin = 2131296282;
        public static final int activity_vertical_margin = 2131296333;
        public static final int card_cvv_edit_text_width = 2131296334;
        public static final int card_details_cvv_hint_height = 2131296335;
        public static final int card_details_cvv_hint_width = 2131296336;
        public static final int card_details_edit_text_height = 2131296337;
        public static final int card_details_edit_text_padding = 2131296338;
        public static final int card_details_expiry_date_hint_width = 2131296339;
        public static final int card_details_expiry_date_width = 2131296340;
        public static final int card_details_horizontal_margin = 2131296341;
        public static final int card_details_margin_bottom = 2131296342;
        public static final int card_number_icon_height = 2131296343;
        public static final int card_number_icon_width = 2131296344;
    }

    /**
     * CardType reads these. ic_cvv_hint_four_digits is the CVV hint for AMEX, whose CVV length is
     * 4, and ic_cvv_hint serves every other type. Both Maestro types share ic_maestro, and INVALID
     * shows ic_blank_card.
     */
    public static final class Drawables {
        public static final int border = 2130837588;
        public static final int ic_amex = 2130837775;
        public static final int ic_blank_card = 2130837783;
        public static final int ic_cvv_hint = 2130837809;
        public static final int ic_cvv_hint_four_digits = 2130837810;
        public static final int ic_diners_club = 2130837814;
        public static final int ic_discover = 2130837816;
        public static final int ic_enroute = 2130837823;
        public static final int ic_jcb = 2130837840;
        public static final int ic_laser = 2130837842;
        public static final int ic_maestro = 2130837850;
        public static final int ic_mastercard = 2130837853;
        public static final int ic_paypal = 2130837880;
        public static final int ic_rupay = 2130837899;
        public static final int ic_visa = 2130837927;
        public static final int ic_western_union = 2130837928;
    }

    /**
     * View identifiers named after the card form's inputs, hints, error text and store-card
     * checkbox.
     */
    public static final class Ids {
        public static final int card_cvv = 2131624377;
        public static final int card_expiry = 2131624229;
        public static final int card_expiry_hint = 2131624376;
        public static final int card_holder_name = 2131624382;
        public static final int card_icon = 2131624372;
        public static final int card_number = 2131624228;
        public static final int cvv_hint = 2131624379;
        public static final int cvv_hint_layout = 2131624378;
        public static final int cvv_hint_text = 2131624380;
        public static final int cvv_layout = 2131624375;
        public static final int error_one_text = 2131624373;
        public static final int expiry_date_layout = 2131624374;
        public static final int name_hint_text = 2131624381;
        public static final int store_card_checkbox = 2131624383;
    }

    public static final class Layouts {
        public static final int card_details_form = 2130968641;
    }

    /**
     * String identifiers for hints, help text, error messages and the save-card label; this class
     * holds only the identifiers, not the text.
     */
    public static final class Strings {
        public static final int app_name = 2131165290;
        public static final int card_cvv_hint = 2131165306;
        public static final int card_expiry_hint = 2131165307;
        public static final int card_holder_name_compulsary_hint = 2131165309;
        public static final int card_holder_name_hint = 2131165310;
        public static final int card_number_hint = 2131165311;
        public static final int cvv_help_text = 2131165420;
        public static final int error_one_msg = 2131165472;
        public static final int error_two_msg = 2131165480;
        public static final int save_card_text = 2131165654;
    }

    /**
     * Each identifier here also appears in CardDetailsStyleable.CardDetails; for example
     * shouldShowWhatIsCVV, 2130772153, is that array's last element, at index 10.
     */
    public static final class Attrs {
        public static final int editTextBackgroundColor = 2130772146;
        public static final int editTextInvalidBackgroundColor = 2130772148;
        public static final int editTextValidBackgroundColor = 2130772147;
        public static final int saveCardOptionEnabled = 2130772151;
        public static final int saveCardOptionVisible = 2130772150;
        public static final int shouldShowNameField = 2130772149;
        public static final int shouldShowWhatIsCVV = 2130772153;
        public static final int shouldValidateNameField = 2130772152;
        public static final int textErrorColor = 2130772145;
        public static final int textHintColor = 2130772143;
        public static final int textRegularColor = 2130772144;
    }
}
