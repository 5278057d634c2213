package com.drarovo.fdas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.drarovo.fdas.activity.LandingActivity;
import com.drarovo.fdas.activity.R;
import com.drarovo.fdas.activity.RegisterBaseActivity;
import com.drarovo.fdas.activity.RegisterOrganizationActivity;
import com.drarovo.fdas.activity.RegisterUserActivity;
import com.drarovo.fdas.constants.ConstantVO;

import org.junit.Test;
import org.robolectric.Robolectric;

public class RegistrationTest extends FdasTestCase {

	private RegisterOrganizationActivity organisationForm() {
		LandingActivity landing = Robolectric.setupActivity(LandingActivity.class);
		click(landing, "Register");
		RegisterBaseActivity base = opened(landing, RegisterBaseActivity.class);
		click(base, "Register as Admin");
		return opened(base, RegisterOrganizationActivity.class);
	}

	private void fillOrganisation(RegisterOrganizationActivity form, String name, String email, String password, String confirm) {
		type(form, R.id.et_organizationName, name);
		type(form, R.id.et_organization_fullName, "Ann Admin");
		type(form, R.id.et_emailId, email);
		type(form, R.id.et_password, password);
		type(form, R.id.et_ConfPass, confirm);
		click(form, "Register");
	}

	@Test
	public void organisationIsRegisteredAndItsIdSaved() {
		RegisterOrganizationActivity form = organisationForm();
		fillOrganisation(form, "Northwind", "ann@northwind.test", "secret1", "secret1");
		waitUntil(() -> stub.organisations.containsKey("northwind"));
		String orgId = stub.organisations.get("northwind");
		awaitDialog("Your Organization ID is:- " + orgId
				+ "\n Please log into www.portal.example using your admin credentials to create new forms. ");
		assertEquals(orgId, app.getSharedPreferences(ConstantVO.PREFERENCES, 0).getString("ORGANIZATION_ID", null));
		assertTrue(stub.users.get("ann@northwind.test").valid);
	}

	@Test
	public void takenOrganisationNameOrEmailGetsItsMessage() throws Exception {
		registerOrganisation("Contoso", "carl@contoso.test", "secret1");
		RegisterOrganizationActivity form = organisationForm();
		fillOrganisation(form, "contoso", "other@contoso.test", "secret1", "secret1");
		awaitDialog("The organization name already exist in the system. Please try with a different organization name.");
		fillOrganisation(form, "Contoso Two", "carl@contoso.test", "secret1", "secret1");
		awaitDialog("Email-ID already exist.\nPlease try with a different Email-ID.");
	}

	@Test
	public void formRefusesWhatItsOwnChecksFind() {
		RegisterOrganizationActivity form = organisationForm();
		fillOrganisation(form, "Fabrikam", "", "secret1", "secret1");
		assertEquals("Please fill all the fields", dialogMessage());
		fillOrganisation(form, "Fabrikam", "ann@fabrikam", "secret1", "secret1");
		assertEquals("Please enter a valid Email Address.", dialogMessage());
		fillOrganisation(form, "Fabrikam", "ann@fabrikam.test", "secret1", "secret2");
		assertEquals("Your Passwords do not match.", dialogMessage());
		fillOrganisation(form, "Fabrikam", "ann@fabrikam.test", "abc", "abc");
		assertEquals("Password size is less than three letters.", dialogMessage());
		assertFalse(stub.organisations.containsKey("fabrikam"));
	}

	private RegisterUserActivity userForm(String name, String email, String password, String confirm) {
		LandingActivity landing = Robolectric.setupActivity(LandingActivity.class);
		click(landing, "Register");
		RegisterBaseActivity base = opened(landing, RegisterBaseActivity.class);
		click(base, "Register as User");
		RegisterUserActivity form = opened(base, RegisterUserActivity.class);
		type(form, R.id.textViewNmae, name);
		type(form, R.id.textViewEmails, email);
		type(form, R.id.textViewPasswords, password);
		type(form, R.id.et_ConfPass, confirm);
		click(form, "Register");
		return form;
	}

	@Test
	public void userIsRegisteredAtTheService() {
		userForm("Uma User", "uma@users.test", "pass1", "pass1");
		awaitDialog("Registration Successful!");
		assertEquals("Uma User", stub.users.get("uma@users.test").name);
		assertFalse(stub.users.get("uma@users.test").valid);
	}

	@Test
	public void userRegistrationBranches() throws Exception {
		registerOrganisation("Tailspin", "tom@tailspin.test", "secret1");
		userForm("Tom", "tom@tailspin.test", "pass1", "pass1");
		awaitDialog("Email Id already registered, please provide a valid email id.");
		userForm("Vic", "vic@users.test", "pass1", "pass2");
		awaitDialog("Passwords do not match.");
		userForm("Vic", "vic-at-users", "pass1", "pass1");
		awaitDialog("Please Enter valid Email ID");
		userForm("", "vic@users.test", "pass1", "pass1");
		awaitDialog("Please enter the Details");
		assertFalse(stub.users.containsKey("vic@users.test"));
		stopStub();
		userForm("Vic", "vic@users.test", "pass1", "pass1");
		awaitDialog("Please enter valid Organization Id");
	}
}
