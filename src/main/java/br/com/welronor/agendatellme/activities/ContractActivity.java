package br.com.welronor.agendatellme.activities;

import br.com.welronor.agendatellme.R;

/**
 * Only a target of the notifications: opens with its title (the manifest's label).
 */
public class ContractActivity extends ApiActivity {

    @Override
    protected int getLayoutId() {
        // No list or request: the screen only shows its title.
        return R.layout.activity_title_only;
    }
}
