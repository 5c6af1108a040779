package com.talrerel.osmose.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.EnumMap;
import java.util.Map;

import app.preferences.AppPreferences;
import app.project.ProjectCreationInfo;
import com.talrerel.osmose.android.util.ProjectFormFields.ProjectInputField;
import com.talrerel.osmose.core.model.objects.runtime.LocalTag;
import com.talrerel.osmose.core.model.objects.runtime.Project;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The project form's rules: which tag a field gives, when the project counts as new, the seller's default. */
@RunWith(RobolectricTestRunner.class)
public class ProjectFormFieldsTest {

    private final Project project = new Project();
    private final LocalTag dupont = new LocalTag("Dupont", LocalTag.ProjectTagCategory.CUSTOMER_NAME.dbValue);
    private final Map<ProjectInputField, EditText> fields = new EnumMap<>(ProjectInputField.class);

    @Before
    public void setUp() {
        AppPreferences.INSTANCE.init(RuntimeEnvironment.getApplication());
        AppPreferences.INSTANCE.saveCredentials("anna", "secret");
        project.setName("Kitchen");
        project.replaceUniqueTagOfCategory(dupont, LocalTag.ProjectTagCategory.CUSTOMER_NAME);
    }

    private void form(boolean loginEditable) {
        ProjectFormFields.INSTANCE.setupProjectFields(project, fields,
                new LinearLayout(RuntimeEnvironment.getApplication()), loginEditable);
    }

    /** An unchanged customer keeps the project's tag, an emptied one clears it; both tell whether it changed. */
    @Test
    public void aFieldKeepsOrClearsTheProjectsTag() {
        form(false);
        ProjectFormFields.INSTANCE.saveTagField(fields, ProjectInputField.CUSTOMER, project);
        assertSame(dupont, project.firstTagOfCategory(LocalTag.ProjectTagCategory.CUSTOMER_NAME));
        fields.get(ProjectInputField.CUSTOMER).setText("");
        assertTrue(ProjectFormFields.INSTANCE.resolveTagResult(fields, ProjectInputField.CUSTOMER,
                LocalTag.ProjectTagCategory.CUSTOMER_NAME, project).first);
        ProjectFormFields.INSTANCE.saveTagField(fields, ProjectInputField.CUSTOMER, project);
        assertNull(project.firstTagOfCategory(LocalTag.ProjectTagCategory.CUSTOMER_NAME));
    }

    /** The seller field offers the stored login only where the login may be filled in. */
    @Test
    public void theSellerDefaultsToTheStoredLoginOnlyWhenEditable() {
        form(false);
        assertEquals("", fields.get(ProjectInputField.LOGIN).getText().toString());
        fields.clear();
        form(true);
        assertEquals("anna", fields.get(ProjectInputField.LOGIN).getText().toString());
        // It is a text field, which the keyboard types into.
        assertEquals(android.text.InputType.TYPE_CLASS_TEXT,
                fields.get(ProjectInputField.LOGIN).getInputType() & android.text.InputType.TYPE_MASK_CLASS);
    }

    /** The creation info is new once its name or a tag changed, and keeps the project's values otherwise. */
    @Test
    public void aChangedNameOrTagMakesTheProjectNew() {
        form(false);
        ProjectCreationInfo info = new ProjectCreationInfo();
        ProjectFormFields.INSTANCE.copyInputsToProject(info, project, fields);
        assertFalse(info.isNew());
        assertSame(dupont, info.getCustomerNameTag());
        fields.get(ProjectInputField.LOGIN).setText("anna");
        ProjectFormFields.INSTANCE.copyInputsToProject(info, project, fields);
        assertTrue(info.isNew());
        assertEquals("anna", info.getUserLoginTag().name());
    }
}
