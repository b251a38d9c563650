/*
 * Shows a bank's EMI plans as a table, one row per plan, and lets the user switch banks.
 * onCreateView fills the table from the first EmiDetails of the product in the arguments. The bank
 * button opens BankListActivity with all of the product's EmiDetails. onActivityResult receives
 * the chosen entry, removes the previous bank's rows and builds new ones. selectedEmiOptionsSize
 * carries the number of rows added last, which that removal depends on.
 */
package in.pellalor.ecomm.CatalogueModule.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import in.com.futuregroup.ezone.android.R;
import in.pellalor.ecomm.CatalogueModule.activities.BankListActivity;
import in.pellalor.ecomm.CatalogueModule.model.object.EmiDetails;
import in.pellalor.ecomm.CatalogueModule.model.object.Product;
import in.pellalor.ecomm.CommonModule.FontFamily;
import in.pellalor.ecomm.Utils.helpers.FontManager;

public class EMIOptionsFragment extends Fragment{
    private TableLayout tbEmiOptions;
    private Button btnBankName;
    private Product product;

    public static final int BANK_SELECT_REQUEST_CODE = 15;
    public static final String EMI_DETAILS_OBJECT = "emi_details";
    /**
     * Count of plan rows currently in the table after its first child. It must be updated whenever
     * rows are rebuilt, so that the next removal takes exactly those rows.
     */
    private int selectedEmiOptionsSize;
    private TextView tenure;
    private TextView arp;
    private TextView amount;
    private TextView emi;
    private TextView interest;

    /**
     * Sets the bank name on the button and appends one row per plan to whatever the table already
     * holds, so callers clear old rows first. Each row has five centred cells: tenure, interest
     * rate, total cost, monthly EMI and interest paid to the bank.
     */
    private void createTableForEMIOptions(EmiDetails emiDetails){
        btnBankName.setText(emiDetails.getBankName());
        // Column weights 1, 0.5, 1.5, 1.5 and 0.5 add up to the row weight sum of 5, so the cells
        // split the row width in those proportions.
        TableRow.LayoutParams weightOneParams = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,TableRow.LayoutParams.WRAP_CONTENT,1.0f);
        TableRow.LayoutParams weightOneAndHalfParams = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,TableRow.LayoutParams.WRAP_CONTENT,1.5f);
        TableRow.LayoutParams weightHalfParams = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,TableRow.LayoutParams.WRAP_CONTENT,0.5f);


        for (int i = 0; i < emiDetails.getEmiDetailsArrays().size(); i++) {
            TableRow row = new TableRow(getActivity());
            row.setLayoutParams( new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT,
                    TableLayout.LayoutParams.WRAP_CONTENT));
            row.setPadding(20,20,20,20);
            row.setWeightSum(5);
            EmiDetails.EmiDetailsArray emiDetailsArray = emiDetails.getEmiDetailsArrays().get(i);
            // Alternates row colours starting with light: rows 0, 2 and 4 are light, and rows 1
            // and 3 are dark.
            if(i%2 == 0){
                row.setBackgroundResource(R.color.table_row_light_color);
            }
            else{
                row.setBackgroundResource(R.color.table_row_dark_color);
            }

            for (int j = 0; j < 5; j++) {

                TextView textView = new TextView(getActivity());
                textView.setTextColor(Color.BLACK);
                textView.setTextSize(14);

                FontManager.getInstance()
                        .setFont(getActivity(), new TextView[]{textView}, FontFamily.OPEN_SANS_REGULAR);
                textView.setGravity(Gravity.CENTER);
                switch (j){
                    case 0:
                        textView.setLayoutParams(weightOneParams);
                        textView.setText(String.valueOf(emiDetailsArray.getTenure()));
                        break;
                    case 1:
                        textView.setLayoutParams(weightHalfParams);
                        textView.setText(String.valueOf(emiDetailsArray.getInterestRate()));
                         break;
                    case 2:
                        textView.setLayoutParams(weightOneAndHalfParams);
                        textView.setText(String.valueOf(emiDetailsArray.getTotalCost()));
                        break;
                    case 3:
                        textView.setLayoutParams(weightOneAndHalfParams);
                        textView.setText(String.valueOf(emiDetailsArray.getMonthlyEmi()));
                        break;
                    case 4:
                        textView.setLayoutParams(weightHalfParams);
                        textView.setText(String.valueOf(emiDetailsArray.getInterestPaidToBank()));
                        break;

                }



                row.addView(textView);
            }
           tbEmiOptions.addView(row);
        }


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == Activity.RESULT_OK){
            if(requestCode==BANK_SELECT_REQUEST_CODE){
                EmiDetails emiDetails = (EmiDetails) data.getSerializableExtra(EMI_DETAILS_OBJECT);

                // Keeps the table's first child and removes the previous bank's rows; with 6 plans
                // shown, children 1 to 6 go. The guard skips removal when only that first child is
                // present.
                if(tbEmiOptions.getChildCount() > 1 )
                    tbEmiOptions.removeViews(1,selectedEmiOptionsSize);

                // Set before rebuilding, from the same list that createTableForEMIOptions
                // iterates, so it equals the number of rows about to be added.
                selectedEmiOptionsSize = emiDetails.getEmiDetailsArrays().size();

                createTableForEMIOptions(emiDetails);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Defines the xml file for the fragment
        View view = inflater.inflate(R.layout.fragment_emioptions, container, false);
        tbEmiOptions = (TableLayout) view.findViewById(R.id.tb_emi_options);
        btnBankName = (Button) view.findViewById(R.id.btn_bank_name);
        tenure = (TextView) view.findViewById(R.id.tenure);
        arp = (TextView) view.findViewById(R.id.arp);
        amount = (TextView) view.findViewById(R.id.amount);
        emi = (TextView) view.findViewById(R.id.emi);
        interest = (TextView) view.findViewById(R.id.interest);

        FontManager.getInstance()
                .setFont(getActivity(), new TextView[]{btnBankName}, FontFamily.OPEN_SANS_REGULAR);

        FontManager.getInstance()
                .setFont(getActivity(), new TextView[]{tenure, amount, arp, emi, interest}, FontFamily.OPEN_SANS_SEMI_BOLD);

        // Only the first EmiDetails is shown at start. The bank button also reads product, which
        // is set only here.
        if (getArguments().containsKey("product")) {
            product = (Product) getArguments().getSerializable("product");
            createTableForEMIOptions(product.getEmiDetails().get(0));
            selectedEmiOptionsSize = product.getEmiDetails().get(0).getEmiDetailsArrays().size();
        }

        btnBankName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), BankListActivity.class);
                // The whole EmiDetails list goes to the bank list, which returns the chosen entry
                // under the same key.
                intent.putExtra(EMI_DETAILS_OBJECT, product.getEmiDetails());
                startActivityForResult(intent, BANK_SELECT_REQUEST_CODE);

            }
        });
        return view;
    }

}
