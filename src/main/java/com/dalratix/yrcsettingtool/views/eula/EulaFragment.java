/*
 * Shows the license agreement text in one of two modes, chosen by a boolean argument set through
 * newInstance. With the footer shown, the agree and disagree buttons log a tracking event and
 * forward to the host, which must implement EulaFragmentListener or attaching fails. With the
 * footer hidden, the fragment is a read-only page inside MainActivity: it reports its screen to
 * that activity on resume and adds view-mode and back items to the options menu, and the back item
 * pops the fragment manager's back stack. In both modes the agreement text is shown as a single
 * row of a ListView.
 */
package com.dalratix.yrcsettingtool.views.eula;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dalratix.yrcsettingtool.R;
import com.dalratix.yrcsettingtool.general.usertracking.TreasureEvent;
import com.dalratix.yrcsettingtool.views.base.BaseFragment;
import com.dalratix.yrcsettingtool.views.base.MainActivity;

import java.util.ArrayList;

/**
 * Implements OnMenuItemClickListener so that the back item in footer-less mode is handled here
 * rather than by the host activity.
 */
public class EulaFragment extends BaseFragment implements MenuItem.OnMenuItemClickListener {

    /**
     * The value EulaActivity stores as the agreed version when the user agrees.
     */
    public static final int EULA_VERSION = 0;

    /**
     * Argument key for the footer mode. Every read uses true as the default, so arguments without
     * this key behave as the footer-shown mode.
     */
    private static final String BUNDLE_KEY_IS_SHOW_FOOTER = "BUNDLE_KEY_IS_SHOW_FOOTER";

    /**
     * Bound in onAttachContext only in footer mode and cleared on detach. The button handlers rely
     * on it being set, which attach ensures in footer mode by throwing when the host cannot supply
     * it.
     */
    private EulaFragmentListener listener;
    /**
     * Callbacks to the host for the two footer buttons. Each is called after the matching tracking
     * event has been logged.
     */
    public interface EulaFragmentListener {
        /**
         * Called by the agree button; EulaActivity uses it to store acceptance and move on to the
         * splash screen.
         */
        void onAgree();
        /**
         * Called by the disagree button; the host decides what follows, such as a quit
         * confirmation.
         */
        void onDisagree();
    }


    /**
     * Kept so that onMenuItemClick can tell the back item apart by reference, because the item has
     * no explicit id. It stays null until the footer-less menu is built.
     */
    protected MenuItem backMenuItem;

    // --------------------------------------------------
    // Factory Method
    // --------------------------------------------------

    public static EulaFragment newInstance(boolean isShowFooter) {
        // Stores the footer flag in the arguments bundle rather than in a field, so the mode
        // survives when the fragment manager recreates the fragment.
        EulaFragment fragment = new EulaFragment();
        Bundle args = new Bundle();
        args.putBoolean(BUNDLE_KEY_IS_SHOW_FOOTER, isShowFooter);
        fragment.setArguments(args);
        return fragment;
    }


    // --------------------------------------------------
    // Lifecycle
    // --------------------------------------------------

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Inflates without attaching to the container, because the fragment manager attaches the
     * returned view itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_eula, container, false);

        // Required for onCreateOptionsMenu to be called at all; the menu is filled only in
        // footer-less mode.
        setHasOptionsMenu(true);
        // Runs before the view is returned, so the click handlers and the list content are in
        // place when the view is first attached.
        initUI(view);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Logged on every start, so coming back to this screen from the background records another
        // START event.
        TreasureEvent.addNonParamsEvent(TreasureEvent.Screen.EULA, TreasureEvent.Event.START);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The cast assumes that a footer-less fragment is hosted by MainActivity. Footer mode
        // skips this step, so other hosts such as EulaActivity are never cast.
        if (!getArguments().getBoolean(BUNDLE_KEY_IS_SHOW_FOOTER, true)) {
            ((MainActivity) getActivity()).setTreasureScreen(TreasureEvent.Screen.EULA);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // On M and later, binding happens here, because the Activity overload below returns early
        // on those versions.
        onAttachContext(context);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Below M, binding runs from this deprecated Activity overload; from M on, it is left to
        // onAttach(Context).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return;
        }

        //noinspection deprecation
        onAttachContext(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference stops the detached fragment from holding on to the host activity.
        this.listener = null;
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        if (!getArguments().getBoolean(BUNDLE_KEY_IS_SHOW_FOOTER, true)) {
            // Only the back item gets a listener here. MENU_ID_YRCVIEW and MENU_ID_LISTVIEW are left to the host's
            // options-item handling.
            MenuItem modeYrcMenuItem = menu.add(Menu.NONE, MainActivity.MENU_ID_YRCVIEW, Menu.NONE, R.string.menu_yrc_view);
            // SHOW_AS_ACTION_ALWAYS keeps each of these items as a toolbar icon rather than moving
            // it to the overflow menu.
            modeYrcMenuItem.setIcon(R.drawable.ic_yrc_view_on_toolbar);
            modeYrcMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

            // The item ids come from MainActivity, which matches the host that this mode is cast
            // to in onResume.
            MenuItem modeListMenuItem = menu.add(Menu.NONE, MainActivity.MENU_ID_LISTVIEW, Menu.NONE, R.string.menu_list_view);
            modeListMenuItem.setIcon(R.drawable.ic_list_view_on_toolbar);
            modeListMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

            // Added by title only, so it has no item id of its own; onMenuItemClick matches it
            // through the stored reference.
            this.backMenuItem = menu.add(getString(R.string.menu_eula_back));
            backMenuItem.setIcon(R.drawable.ic_menu_left);
            backMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            backMenuItem.setOnMenuItemClickListener(this);
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Compares against the stored back item, so the two view-mode items fall through without
        // action here.
        if (item.equals(backMenuItem)) {
            // Pops the top entry of the fragment manager that this fragment belongs to, which
            // returns to whatever was shown before the agreement.
            getParentFragmentManager().popBackStack();
        }
        // Returning false lets the click continue to the normal options-item handling, which is
        // where the view-mode items are acted on.
        return false;
    }

    // --------------------------------------------------
    // Private Methods
    // --------------------------------------------------

    private void onAttachContext(Context context) {
        // In footer mode the host must supply the callbacks, so a host without
        // EulaFragmentListener fails at attach time with a RuntimeException instead of later, when
        // a button is pressed.
        if (getArguments().getBoolean(BUNDLE_KEY_IS_SHOW_FOOTER, true)) {
            if (!(context instanceof EulaFragmentListener)) {
                throw new RuntimeException(context.toString()
                        + " must implement EulaFragmentListener");
            }
            this.listener = (EulaFragmentListener)context;
        } else {
            // Footer-less mode has no buttons, so no listener is kept even if the host implements
            // the interface.
            this.listener = null;
        }
    }


    /**
     * Sets up the footer for the current mode and then fills the list. Without an arguments bundle
     * the footer is left as the layout defines it, with no click handlers, but the list is still
     * filled.
     */
    private void initUI(View view) {
        // isShowFooter パラメータに応じて非表示にする
        if (getArguments() != null) {
            // Read once and used both to choose the footer's visibility and to decide whether the
            // buttons are wired. A missing key counts as footer shown.
            final boolean isShowFooter = getArguments().getBoolean(BUNDLE_KEY_IS_SHOW_FOOTER, true);
            LinearLayout footer = view.findViewById(R.id.footer);
            if (isShowFooter) {
                // Set explicitly so that the mode, not the layout's default, decides whether the
                // footer shows.
                footer.setVisibility(View.VISIBLE);
                // The buttons get click handlers only in this branch, so in footer-less mode the
                // listener can stay null without being called.
                view.findViewById(R.id.agree).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Logs AGREE before calling the host, so the event is recorded even though
                        // EulaActivity finishes itself inside onAgree.
                        TreasureEvent.addNonParamsEvent(TreasureEvent.Screen.EULA, TreasureEvent.Event.AGREE);
                        listener.onAgree();
                    }
                });
                view.findViewById(R.id.disagree).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Follows the same order for DISAGREE: log first, then let the host decide
                        // whether to quit.
                        TreasureEvent.addNonParamsEvent(TreasureEvent.Screen.EULA, TreasureEvent.Event.DISAGREE);
                        listener.onDisagree();
                    }
                });
            } else {
                // GONE rather than INVISIBLE, so the hidden footer takes up no space in the
                // layout.
                footer.setVisibility(View.GONE);
                // In footer mode EulaActivity sets this title; here the fragment sets the same
                // first option_array entry itself.
                setCenteringTitle(getResources().getStringArray(R.array.option_array)[0]);
            }
        }
        setList(view);
    }

    /**
     * Shows the agreement through a ListView whose single row holds the whole text.
     */
    private void setList(View view) {
        // Looks up the list in the view passed in, because getView() is not yet available while
        // onCreateView is still running.
        ListView listView = view.findViewById(R.id.listView);
        ArrayList<String> list = new ArrayList<String>();

        // The whole agreement is one string, so the list has exactly one item; paragraph breaks
        // come from the embedded newline characters.
        list.add("YAMAHA END-USER LICENSE AGREEMENT\n" +
                "\n" +
                "IMPORTANT-PLEASE READ CAREFULLY\n" +
                "\n" +
                "This Yamaha End-User License Agreement (“EULA”) is a legal agreement between you (either an individual person or a single legal entity) and Yamaha Motor Co., Ltd. (“Yamaha”), governing the terms under which you may use this software product, named as [“YRC Setting”] (“Software Product”).\n" +
                "\n" +
                "BY INSTALLING, ACCESSING, OR OTHERWISE USING THE SOFTWARE PRODUCT, YOU AGREE TO THE TERMS OF THIS EULA.\n" +
                "\n" +
                "IF YOU DO NOT AGREE TO THE TERMS OF THIS EULA, THE SOFTWARE PRODUCT WILL NOT BE INSTALLED.  DO NOT ATTEMPT TO INSTALL, ACCESS, OR USE THE SOFTWARE PRODUCT.\n" +
                "\n" +
                "1.\tGRANT OF LICENSE\n" +
                "\n" +
                "In consideration of the license fees paid by you and other good and valuable consideration furnished by you, Yamaha hereby grants you a limited, non-exclusive, non-transferrable and non-assignable license, without the right to sub-license, to use the Software Product subject to the terms and conditions hereunder.  You may not sell or lease the Software Product to third parties, or export the same to any other country than the country in which you are located.\n" +
                "\n" +
                "2.\tRESTRICTIONS\n" +
                "\n" +
                "(A)\tNo Reproduction.  You may not copy, reproduce, or translate the Software Product or any portion thereof, whether directly or indirectly.\n" +
                "\n" +
                "(B)\tNo Modification.  You may not decompile, disassemble, reverse engineer, or otherwise modify or alter, by any means whatsoever, the Software Product.  You may not remove any product identification, copyright, or other notices from the Software Product.\n" +
                "\n" +
                "(C)\tNo Separation of Component Parts.  The Software Product is licensed as a single product.  Its component parts may not be separated for use on more than one device unless expressly permitted by this EULA.\n" +
                "\n" +
                "(D)\tNo Transfer or Use on Behalf of Third Parties.  You may not provide, lease, lend, or otherwise use or allow others to use, the Software Product to (or for the benefit of) third parties.  This product is for personal use only.\n" +
                "\n" +
                "(E)\tCompliance with Laws and Regulations.  You agree to comply with all applicable international and national laws that apply to the Software Product, including any trade or export regulations, as well as end-user, end-use, and destination restrictions issued by any competent authorities.\n" +
                "\n" +
                "(F)\tAge Requirements:  This Software Product is directed to those legally able to drive.  By agreeing to the terms of this EULA, you represent that you are above the age of 13.  If you are younger than 13, Yamaha does not consent to your use of the Software Product.\n" +
                "\n" +
                "\n" +
                "3.\tNO MAINTENANCE AND SUPPORT INCLUDED\n" +
                "\n" +
                "This EULA does not include any maintenance and support service, and Yamaha has no obligation to provide support, maintenance, updates, modifications, or new releases under this EULA or any related documents. Any update, modification, or release provided by Yamaha to you nevertheless shall form part of the Software Product and shall be subject to all limitations, restrictions, and qualifications herein, as well as to your obligations set forth in this EULA.\n" +
                "\n" +
                "4.\tINTELLECTUAL PROPERTY RIGHTS\n" +
                "\n" +
                "(A)\tOwnership of Intellectual Property Rights.  You acknowledge and agree that Yamaha is the owner of all intellectual property rights and interests related to the Software Product, including, without limitation, all copyrights, trademarks (including but not limited to graphics, logos, names), trade dress, inventions, devices, patents, trade secrets, designs, and know-how (“Intellectual Property Rights”).  You agree not to challenge or oppose, at any time and in any manner whatsoever, Yamaha’s ownership of the intellectual property rights or interests related to the Software Product.\n" +
                "\n" +
                "(B)\tNo Transfer of Intellectual Property Rights.  Except for the limited license granted in Article 1(A) hereof, nothing herein contained shall be construed as granting a license or transferring to you any copyright, trademark, inventions, devices, patents, trade secrets, designs, or know-how whatsoever that Yamaha owns.\n" +
                "\n" +
                "(C)\tNo Yamaha Liability for Infringement of Third Party Rights.  You acknowledge and agree that Yamaha shall have no liability to you for infringement or misappropriation of any third party’s intellectual property rights nor shall it be liable for the expense of litigation related to any third party rights..\n" +
                "\n" +
                "D. Yamaha retains sole and exclusive ownership of all right, title and interest in and to Software Product and all Intellectual Property Rights relating thereto. All rights not expressly granted hereunder are reserved for Yamaha.\n" +
                "\n" +
                "\n" +
                "5.\tDISCLAIMER OF WARRANTIES\n" +
                "\n" +
                "YAMAHA PROVIDES THE SOFTWARE PRODUCT AS IS AND WITH ALL FAULTS, AND HEREBY DISCLAIMS ALL WARRANTIES AND CONDITIONS, EITHER EXPRESS, IMPLIED, OR STATUTORY, INCLUDING, BUT NOT LIMITED TO, ANY IMPLIED WARRANTIES, DUTIES, OR CONDITIONS OF MERCHANTABILITY, OF FITNESS FOR A PARTICULAR PURPOSE, OF ACCURACY OR COMPLETENESS OR RESPONSES, OF RESULTS, OF WORKMANLIKE EFFORT, OF LACK OF VIRUSES OR BUGS, AND OF LACK OF NEGLIGENCE, ALL WITH REGARD TO THE SOFTWARE PRODUCT.  IN ADDITION, YAMAHA HEREBY DISCLAIMS ANY WARRANTY OR CONDITION OF TITLE, QUIET ENJOYMENT, QUIET POSSESSION, CORRESPONDENCE TO DESCRIPTION, OR NON-INFRINGEMENT, WITH REGARD TO THE SOFTWARE PRODUCT.\n" +
                "\n" +
                "6.\tLIMITATION OF LIABILITY AND REMEDIES\n" +
                "\n" +
                "YOU HEREBY EXPRESSLY WAIVE ANY RIGHTS AGAINST YAMAHA AND/OR ANY YAMAHA AFFILIATES FOR ANY SPECIAL, INCIDENTAL, INDIRECT, OR CONSEQUENTIAL DAMAGES WHATSOEVER (INCLUDING, BUT NOT LIMITED TO, DAMAGES FOR LOSS OF PROFITS OR CONFIDENTIAL OR OTHER INFORMATION, FOR BUSINESS INTERRUPTION, FOR PERSONAL INJURY, FOR LOSS OF PRIVACY, FOR FAILURE TO MEET ANY DUTY INCLUDING OF GOOD FAITH OR OF REASONABLE CARE, FOR NEGLIGENCE, AND FOR ANY OTHER PECUNIARY OR OTHER LOSS WHATSOEVER) ARISING OUT OF OR RELATED TO THE USE OF THE SOFTWARE PRODUCT OR OTHERWISE UNDER OR IN CONNECTION WITH ANY PROVISION OF THIS EULA, UNDER ANY THEORY OF TORT, CONTRACT, OR OTHERWISE.\n" +
                "\n" +
                "7.\tTERMINATION\n" +
                "\n" +
                "Without prejudice to any other rights, Yamaha may terminate this EULA if you fail to comply with the terms and conditions of this EULA.  Upon such termination, you shall:\n" +
                "\n" +
                "(1)\tDestroy, delete or return to Yamaha the Software Product and all its component parts and documents, in accordance with Yamaha’s request; and\n" +
                "\n" +
                "(2)\tMake no claim or demand, for any reason whatsoever, against Yamaha for any remuneration, compensation, reimbursement, or otherwise.\n" +
                "\n" +
                "8.\tMISCELLANEOUS\n" +
                "\n" +
                "(A)\tGoverning Law.  This EULA shall be governed and interpreted exclusively by the substantive laws of Japan, without regard to the principles of conflicts of law, and without regard to, and not including, the United Nations Convention on Contracts for the International Sale of Goods.\n" +
                "\n" +
                "(B)\tGoverning Language.  This EULA shall be executed in, and controlled in all respects by, the English language.  Any translation of EULA in other language than the English language is provided for your convenience only.  The parties agree that the English language will govern.\n" +
                "\n" +
                "(C)\tEntire Agreement.  This EULA (including any addendum or amendment to this EULA) is the entire agreement between you and Yamaha relating to the Software Product, and integrates, supersedes, merges, and cancels all previous and contemporaneous agreements, proposals, representations, and commitments with respect to the Software Product and any other subject matter covered by this EULA.\n" +
                "\n" +
                "(D)\tSeverability.  If any provision of this EULA is held invalid or unenforceable wholly or in part, the validity or enforceability of the other provisions shall not be affected thereby.  The invalid or unenforceable provision shall be deemed replaced by such valid and enforceable provision which serves best the economic interest of the Parties originally pursued by the invalid or unenforceable provision.\n" +
                "\n" +
                "(E)\tArbitration.  Any disputes, controversies, and/or difficulties that may arise between the parties out of or in connection with this EULA shall be settled amicably between the parties. In the event such amicable settlement cannot be reached within a reasonable time, such dispute shall be determined by arbitration to be held in Tokyo, Japan by the Japan Commercial Arbitration Association pursuant to its arbitration rules.  The arbitration panel shall consist of three (3) arbitrators.  The language to be used in all aspects of any such arbitration shall be the Japanese or English language.  The results of said arbitration shall be final and the arbitral award shall be binding upon the parties hereto. Judgment upon the award may be entered into by any court having jurisdiction over the parties.\n" +
                "\n" +
                "(F)\tNon-Waiver of Rights.  The failure of any party to enforce any provision of this EULA shall not be construed as a waiver of such provision or of the right of such party thereafter to enforce such provision. The exercise of the rights contained herein shall be without prejudice to any other rights and remedies which the parties may have or acquire hereunder or under the applicable laws and regulations.\n" +
                "\n" +
                "(G)\tMandatory Law.  Nothing in this EULA shall limit any non-waivable right to the Software Product that you may enjoy under mandatory law.\n" +
                "\n" +
                "(H)\tSurvival.  Each of the following provisions shall survive the termination of this EULA:  Article 4 (“Intellectual Property Rights”); Article 5 (“Disclaimer of Warranties”); Article 6 (“Limitation of Liability and Remedies”); Article 7 (“Termination”); Article 8 (“Miscellaneous”); and Article 9 (“Provisions for EU Users”).\n" +
                "\n" +
                "9.\tPROVISIONS FOR EU USERS\n" +
                "\n" +
                "Notwithstanding anything contained hereinabove, if you are located in the European Union, the following provision shall apply:\n" +
                "\n" +
                "(1)\tYou may make one backup copy of the program included in the Software Product, provided, however, that you may not copy the data, database and documents included in the Software Product.  You may use your backup copy only to reinstall the program in case of involuntary loss of or damage to the program, and you may not use your backup copy for any other purposes.  Your backup copy is subject to this EULA.\n" +
                "\n" +
                "(2)\tYou may ask Yamaha in writing to provide the information necessary to achieve interoperability of the Software Product with another software program.  Any such information may only be used by you for the purpose of achieving such interoperability and may not be used to createXMLString any software program which is substantially similar to the expression of the Software Product or used in a manner that infringes Yamaha’s or its licensors’ copyright and/or intellectual property right.\n" +
                "\n" +
                "(3)\tIn case Yamaha does not provide the information necessary to achieve interoperability of the Software Product with another software program, you may decompile the Software Product, provided, however, that such decompilation may only be done to the extent permitted by applicable law by you or someone else entitled to use a copy of the Software Product on your behalf, and may not be done in a manner that infringes Yamaha’s or its licensors’ copyright and/or intellectual property right.  Yamaha may impose any other reasonable conditions with respect to the provision of such information and/or the decompilation.\n" +
                "\n" +
                "(4)\tArticle 6 shall not apply in case the damages are caused by intentional or extremely reckless conduct of Yamaha and/or any Yamaha affiliates.\n" +
                "\n" +
                "\n" +
                "BY PRESSING THE “I AGREE” BELOW, YOU ACKNOWLEDGE THAT YOU HAVE READ AND REVIEWED THIS EULA IN ITS ENTIRETY, AND AGREE TO ITS TERMS AND CONDITIONS.  YOU ALSO CERTIFY THAT YOU HAVE THE POWER AND AUTHORITY TO ENTER INTO THIS AGREEMENT.  A COPY OF THIS EULA IS CONTAINED IN THE FORM OF RICH-TEXT FILE (.RTF) AND MAY BE FOUND IN THIS SOFTWARE PRODUCT.");
        // getActivity() supplies the context, and the adapter renders each string with the
        // platform's simple_list_item_1 row layout.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                getActivity(), android.R.layout.simple_list_item_1, list);
        listView.setAdapter(adapter);
    }

}
