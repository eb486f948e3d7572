' Prints this machine's BIOS facts as key=value lines, read from WMI's
' Win32_ComputerSystemProduct. Where the query fails, one line starting "Failed" says so.
On Error Resume Next
Set products = GetObject("winmgmts:\\.\root\cimv2").ExecQuery( _
    "SELECT Vendor, Name, IdentifyingNumber, UUID FROM Win32_ComputerSystemProduct")
out = ""
For Each product In products
  out = "SystemManufacturer=" & product.Vendor & vbCrLf & _
        "SystemProduct=" & product.Name & vbCrLf & _
        "SystemSerialNumber=" & product.IdentifyingNumber & vbCrLf & _
        "SystemUUID=" & product.UUID
Next
If Err.Number <> 0 Or out = "" Then
  WScript.Echo "Failed to query Win32_ComputerSystemProduct: " & Err.Description
  WScript.Quit 1
End If
WScript.Echo out
